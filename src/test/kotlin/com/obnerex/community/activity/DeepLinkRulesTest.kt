/*
 * Checks how getDeepLink classifies links, using tables of link-to-result pairs. The first tables
 * use a publisher build whose settings list a production server and a sandbox server. The later
 * ones use a Playground PreSale build, whose community host comes from what the playground manager
 * has stored. A stub PlaygroundManager returns a fixed community and ignores every write. A second
 * test asks the package manager which activity resolves browsable VIEW links, so it checks the
 * manifest's link routing rather than getDeepLink.
 */
package com.obnerex.community.activity

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.Eula
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.playground.PlaygroundCommunity
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.matchLocation
import com.salesforce.mysalesforce.facade.dsl.AndroidFacade3
import com.salesforce.mysalesforce.facade.dsl.v3.facade.Public
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.Features
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.crashes.Crashes
import com.salesforce.mysalesforce.facade.dsl.v3.facade.features.servers.Server
import java.net.URI
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** How a link is classified (no BoxStore: runs everywhere). The white list is the shipped settings' `*.example.net`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkRulesTest {

    /**
     * In this stub, getCommunity returns the given community, hasAcceptedEula answers true for any
     * version and every setter does nothing, so getDeepLink only sees the community state chosen
     * by the test.
     */
    private fun playground(community: PlaygroundCommunity) = object : PlaygroundManager {
        override suspend fun getCommunity() = community
        override suspend fun setCommunity(community: ValidCommunity) = Unit
        override suspend fun clearCommunity() = Unit
        override val eula: Eula? = null
        override suspend fun hasAcceptedEula(version: Int) = true
        override suspend fun acceptEula(version: Int) = Unit
    }

    @Test
    fun classifiesLinks() = runBlocking {
        // The injector is built before any getDeepLink call, and its result is not kept, so only
        // its construction matters here.
        CommunityLibraryInjector(RuntimeEnvironment.getApplication())
        // Two servers with different hosts. The table below shows that any path on either host is
        // a community link, including an apex page and a sandbox topic.
        val publisher = BuildTypeX.Publisher(AndroidFacade3(null, Public("P"), Features(
            listOf(Server("Production", URL("https://c.example.com/s/")), Server("Sandbox", URL("https://sb.example.org/s/"))),
            Crashes(null), null, null
        )))
        // The publisher cases run against a playground that has no community stored.
        val unused = playground(Uninitialized)
        fun community(url: String) = DeepLinkResult.CommunityDeepLink(URL(url))
        fun web(url: String) = DeepLinkResult.WebDeepLink(URL(url))
        // A host that merely begins with a server host is a web link, so matching is on the whole
        // host. A frontdoor path counts as community even on a host that is not one of the
        // servers. Relative paths and other schemes give null.
        listOf(
            "https://c.example.com/s/detail/001000000000001" to community("https://c.example.com/s/detail/001000000000001"),
            "https://c.example.com/apex/Page" to community("https://c.example.com/apex/Page"),
            "https://sb.example.org/s/topic/1" to community("https://sb.example.org/s/topic/1"),
            "https://x.example.com/secur/frontdoor.jsp?sid=1" to community("https://x.example.com/secur/frontdoor.jsp?sid=1"),
            "https://c.example.com/secur/logout.jsp" to community("https://c.example.com/secur/logout.jsp"),
            "https://shop.example.net/cart" to community("https://shop.example.net/cart"),
            "https://other.example/page" to web("https://other.example/page"),
            "https://c.example.com.other.example/page" to web("https://c.example.com.other.example/page"),
            "/s/detail/1" to null,
            "mailto:x@y" to null,
            "" to null
        ).forEach { (link, expected) -> assertEquals(link, expected, getDeepLink(link, publisher, unused)) }

        // For a Playground build, the stored community's host is what counts: any path on it,
        // including a login page, is community, while the publisher server's host becomes a web
        // link.
        val stored = playground(ValidCommunity(URL("https://p.example.com/s/"), URL("https://p.example.com"), "P"))
        val pre = BuildTypeX.Playground.PreSale
        assertEquals(community("https://p.example.com/s/x"), getDeepLink("https://p.example.com/s/x", pre, stored))
        assertEquals(community("https://p.example.com/login"), getDeepLink("https://p.example.com/login", pre, stored))
        assertEquals(web("https://c.example.com/s/x"), getDeepLink("https://c.example.com/s/x", pre, stored))
        // With nothing stored, the same community link falls back to a web link, yet the
        // white-listed host still classifies as community.
        assertEquals(web("https://p.example.com/s/x"), getDeepLink("https://p.example.com/s/x", pre, playground(Uninitialized)))
        assertEquals(community("https://shop.example.net/a"), getDeepLink("https://shop.example.net/a", pre, playground(Uninitialized)))

        // what the web view's client decides with: other schemes go to other apps, relative paths stay
        assertEquals(Location.Other(URI("mailto:x@y")), matchLocation(URI("mailto:x@y")))
        assertEquals(Location.Relative("/s/detail/1"), matchLocation(URI("/s/detail/1")))
    }

    @Test
    fun viewLinksOfTheCommunityHostOnlyOpenTheCommunityScreen() {
        // Resolves the way a browser would, with a VIEW intent in the BROWSABLE category, and
        // returns the chosen activity's class name or null when no activity matches.
        fun opens(link: String) = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0)?.activityInfo?.name
        assertEquals(CommunitiesWebviewActivity::class.java.name, opens("https://community.example.com/s/detail/005000000000001"))
        // No activity in the app matches a link to another host.
        assertNull(opens("https://other.example/page"))
    }
}
