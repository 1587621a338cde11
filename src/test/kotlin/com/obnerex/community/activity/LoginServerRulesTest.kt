/*
 * Exercises the selection extensions on a LoginServerManager built with no servers, using
 * publisher settings made from name-URL pairs. The first test moves the selection through Sandbox,
 * Production, builds where no change is expected, a server under another name, and two custom
 * URLs. The second test reads the label list the switcher shows for each build type, together with
 * its selected index. Selections stay on the one manager within a test, so each assertion depends
 * on the steps before it.
 */
package com.obnerex.community.activity

import android.app.Application
import com.meltafen.facade.extensions.BuildTypeX
import com.salesforce.androidsdk.config.LoginServerManager
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import com.salesforce.mysalesforce.facade.dsl.v3.facade.Public
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.Features
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.crashes.Crashes
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server as SettingsServer
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The LoginServerManager extensions the switcher rests on (URLs compared as text: URL.equals resolves hosts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginServerRulesTest {

    /**
     * Built with an empty list, so getSelected starts as Server.None until a choice is made.
     */
    private val manager = LoginServerManager(RuntimeEnvironment.getApplication(), emptyList())

    private fun publisher(vararg servers: Pair<String, String>) = BuildTypeX.Publisher(AndroidFacade3(
        null, Public("Community"),
        Features(servers.map { SettingsServer(it.first, URL(it.second)) }, Crashes(null), null, null)
    ))

    /**
     * Server URLs carry a community path, but the selected login URL keeps only the scheme and
     * host, as the toString checks show.
     */
    private val withSandbox = publisher("Production" to "https://c.example.com/s/", "Sandbox" to "https://sb.example.com/s/")
    private val withoutSandbox = publisher("Production" to "https://c.example.com/s/")

    @Test
    fun `choosing a server selects its login URL under its own name, Custom is added and replaces an earlier one`() {
        assertSame(Server.None, manager.getSelected())
        manager.selectSandbox(withSandbox)
        assertEquals("Sandbox(url=https://sb.example.com)", manager.getSelected().toString())
        manager.selectProduction(withSandbox)
        assertEquals("Production(url=https://c.example.com)", manager.getSelected().toString())
        // no sandbox in the settings, or a Playground build: the selection stays
        manager.selectSandbox(withoutSandbox)
        manager.selectProduction(BuildTypeX.Playground.PreSale)
        assertEquals("Production(url=https://c.example.com)", manager.getSelected().toString())
        // a server under another name is none of the choices
        manager.selectProduction(publisher("Live" to "https://live.example.com/s/"))
        // The name decides the match: a server called Live is reported as Server.Other, not as
        // Production.
        assertSame(Server.Other, manager.getSelected())

        assertNull(manager.getCustomServer())
        manager.selectCustom(URL("https://one.example.com"))
        manager.selectCustom(URL("https://two.example.com"))
        assertEquals("Custom(url=https://two.example.com)", manager.getSelected().toString())
        assertEquals("Custom(url=https://two.example.com)", manager.getCustomServer().toString())
        // A second custom URL replaces the first instead of being added, so exactly one login
        // server carries the custom label.
        assertEquals(1, manager.loginServers.count { it.name == Server.CUSTOM_LABEL })
    }

    @Test
    fun `the choices are Production, Sandbox only with a second server, and Custom, with the selected one`() {
        // Pairs the label texts with the selected index, which is -1 when no label is selected.
        fun labels(buildTypeX: BuildTypeX) = manager.getLabelList(buildTypeX).let { list -> list.labels.map { it.text } to list.selectedIdx }
        manager.selectSandbox(withSandbox)
        assertEquals(listOf("Production", "Sandbox", "Custom") to 1, labels(withSandbox))
        manager.selectProduction(withSandbox)
        // Leaving out the sandbox server only removes its label, and the index still points at
        // Production.
        assertEquals(listOf("Production", "Custom") to 0, labels(withoutSandbox))
        // A Playground build offers only Custom, and because Production is still selected from the
        // step before, nothing in that list is selected.
        assertEquals(listOf("Custom") to -1, labels(BuildTypeX.Playground.ReleaseCoverage))
        manager.selectCustom(URL("https://custom.example.com"))
        assertEquals(listOf("Production", "Sandbox", "Custom") to 2, labels(withSandbox))
    }
}
