/*
 * Runs SandboxSwitcherActivity under publisher settings that name a Production server and a
 * Sandbox server. Each switch opens the switcher for a freshly set logged-in user, picks a server
 * in the list and presses log in. It then waits until the activity is finishing and the user is a
 * guest, builds the login screen from the started intent, and reads the URL that screen loads. The
 * custom switch needs a LocalHttps server for its host. Its URL is shown again when the switcher
 * is reopened.
 */
package com.obnerex.community.activity

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.obnerex.community.R
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.sdk.User
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.mysalesforce.facade.build.SETTINGS_PROPERTY
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SandboxSwitcherTest {
    companion object {
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()

        // a build whose settings name a community server and a sandbox server
        @BeforeClass @JvmStatic fun settings() { System.setProperty(SETTINGS_PROPERTY, """{"buildType": null, "public": {"name": "C"},
            "features": {"servers": [{"name": "Production", "url": "https://c.example.com/s/"}, {"name": "Sandbox", "url": "https://sb.example.com/s/"}]}}""") }

        @AfterClass @JvmStatic fun noSettings() { System.clearProperty(SETTINGS_PROPERTY) }
    }

    /**
     * Sets the SDK's current user directly. The component's user manager is refreshed afterwards
     * so that it sees that user.
     */
    private val users = UserAccountManager(RuntimeEnvironment.getApplication())
    /**
     * Declared as a getter, so the component is read on each use rather than when the test
     * instance is built.
     */
    private val servers get() = CommunityLibraryInjector.component.sdkManager.loginServerManager

    @Test
    fun `switching to the sandbox, then to a custom server, logs the user out to that server's login screen`() {
        var switcher = open()
        // Production is checked at first, at index 0.
        assertEquals(listOf("Production", "Sandbox", "Custom") to 0, switcher.choices())
        assertEquals("https://sb.example.com", switcher.choose("Sandbox"))
        // Switching logs the user out, so no current SDK user remains.
        assertNull(users.currentUser)
        assertEquals("Sandbox(url=https://sb.example.com)", servers.getSelected().toString())

        // The custom host is served only while this choice is made and its login screen is read.
        assertEquals("https://login.example.com", LocalHttps().use { it.serve("login.example.com", MockResponse()); open().choose("Custom", "login.example.com") })
        assertEquals("Custom(url=https://login.example.com)", servers.getSelected().toString())
        assertEquals("Custom(url=https://login.example.com)", servers.getCustomServer().toString())
        switcher = open()
        assertEquals(listOf("Production", "Sandbox", "Custom") to 2, switcher.choices())
        // When reopened, the switcher checks Custom and refills the field with the stored custom
        // URL.
        assertEquals("https://login.example.com", switcher.requireViewById<EditText>(R.id.sandbox_custom_url).text.toString())
    }

    /** Opens the switcher for a logged-in user. */
    private fun open(): SandboxSwitcherActivity {
        // A fresh account is set on each call, because every switch logs the previous user out.
        users.setCurrentUser(UserAccount("005000000000001", "00D000000000001", null, null, "https://i.example.com", "t"))
        CommunityLibraryInjector.component.userManager.refresh().get()
        return Robolectric.buildActivity(SandboxSwitcherActivity::class.java).setup().get()
    }

    /**
     * Pairs the list's items with its checked position.
     */
    private fun SandboxSwitcherActivity.choices() = requireViewById<ListView>(R.id.sandbox_servers).let { list ->
        (0 until list.count).map { list.getItemAtPosition(it) } to list.checkedItemPosition
    }

    /** Chooses [label] (with [customUrl] typed), logs in, and returns the URL the login screen then loads. */
    private fun SandboxSwitcherActivity.choose(label: String, customUrl: String? = null): String {
        val list = requireViewById<ListView>(R.id.sandbox_servers)
        // Clicks the row whose item equals the label, and fails if no row does.
        shadowOf(list).performItemClick((0 until list.count).first { list.getItemAtPosition(it) == label })
        customUrl?.let { requireViewById<EditText>(R.id.sandbox_custom_url).setText(it) }
        requireViewById<Button>(R.id.sandbox_log_in).performClick()
        idleUntil {
            // Advances the main looper clock by 10 ms on each check, so delayed posts can run
            // while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            isFinishing && CommunityLibraryInjector.component.userManager.user is User.Guest
        }
        // The intent started by the finishing switcher must be the one for the login screen.
        val login = shadowOf(this).nextStartedActivity
        assertEquals(CommunitiesLoginActivity::class.java.name, login.component!!.className)
        val screen = Robolectric.buildActivity(CommunitiesLoginActivity::class.java, login).setup().get()
        // The login screen's first content child is its WebView, and its last load is the chosen
        // server's URL.
        return shadowOf(screen.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl
    }
}
