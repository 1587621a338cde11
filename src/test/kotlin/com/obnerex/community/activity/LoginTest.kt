/*
 * Runs CommunitiesLoginActivity against the real application component, with a custom login server
 * named Sandbox added. The first activity is stepped through its lifecycle by hand while the test
 * watches the single stored Session open on resume and close on pause. It then checks the loaded
 * page and its marker and finishes with no account, which records an ERROR marker and leaves a
 * guest user. A second activity finishes with an account and becomes the logged-in user. A third
 * checks that Back is handled and finishes it. Markers are cleared only once, so the authenticated
 * markers accumulate across the three activities.
 */
package com.obnerex.community.activity

import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.Lifecycle.State
import com.obnerex.community.ailtn.Session
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.clearStoredMarkers
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.idleUntil
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.sdk.User
import com.obnerex.community.storedMarkers
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent.ErrorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        /**
         * The user id of the account built below; it is compared against both the marker's userId
         * attribute and the refreshed user.
         */
        const val USER = "005000000000001AAA"

        @BeforeClass
        @JvmStatic
        fun boxStore() = assumeBoxStoreRuns()
    }

    @Test
    fun `the login screen loads the selected server's page and logs in the account it finishes with`() {
        val component = CommunityLibraryInjector.component // the real Application, started
        // Added before the activity is created, so this server's URL is the one the login page
        // loads and the one the marker records.
        component.sdkManager.loginServerManager.addCustomLoginServer("Sandbox", "https://sandbox.example.org")
        val sessions = component.getBoxStore().boxFor(Session::class.java)
        // A session counts as open while its endTimeMs is 0. The wait lasts until exactly one
        // session exists and it is in the wanted state.
        fun sessionOpen(open: Boolean) = idleUntil { sessions.all.singleOrNull()?.let { (it.endTimeMs == 0L) == open } == true }
        clearStoredMarkers()

        // finishing with no account
        val controller = Robolectric.buildActivity(CommunitiesLoginActivity::class.java)
        val login = controller.get()
        val states = mutableListOf<State>()
        // Records the lifecycle state after each driven step, so the whole sequence can be
        // compared in one assertion at the end.
        fun step(action: () -> Unit) = action().also { states += login.lifecycle.currentState }
        step { controller.create() }
        step { controller.start() }
        step { controller.resume() }
        sessionOpen(true)
        // The content view's first child is the login WebView itself.
        val page = login.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://sandbox.example.org", shadowOf(page).lastLoadedUrl)
        idleUntil { storedMarkers(GlobalMarker.NativeLoginLoadingUrl).isNotEmpty() }
        assertEquals("https://sandbox.example.org", storedMarkers(GlobalMarker.NativeLoginLoadingUrl).single().attributes.getString("url"))
        step { controller.pause() }
        sessionOpen(false)
        step { controller.resume() }
        sessionOpen(true)
        // Finishing with null is the failed case: the marker below carries ErrorType.ERROR and the
        // user stays a guest.
        login.finish(null)
        idleUntil { storedMarkers(GlobalMarker.NativeLoginAuthenticated).isNotEmpty() }
        assertEquals(ErrorType.ERROR, storedMarkers(GlobalMarker.NativeLoginAuthenticated).single().errorType)
        assertTrue(login.isFinishing)
        assertTrue(component.userManager.refresh().get() is User.Guest)
        step { controller.pause() }
        step { controller.stop() }
        step { controller.destroy() }
        // The pause and resume pair shows up as STARTED followed by RESUMED, matching the session
        // closing and reopening above.
        assertEquals(
            listOf(State.CREATED, State.STARTED, State.RESUMED, State.STARTED, State.RESUMED, State.STARTED, State.CREATED, State.DESTROYED),
            states
        )

        // finishing with an account; Back closes the task; no action bar
        val second = Robolectric.buildActivity(CommunitiesLoginActivity::class.java).setup().get()
        assertNull(second.actionBar)
        second.finish(UserAccount(USER, "00D000000000001AAA", null, "https://community.example.com/s", "https://sandbox.example.org", "token"))
        // The marker store was not cleared between activities, so this login's marker is the
        // second entry, at index 1.
        idleUntil { storedMarkers(GlobalMarker.NativeLoginAuthenticated).size == 2 }
        val authenticated = storedMarkers(GlobalMarker.NativeLoginAuthenticated)[1]
        assertEquals(ErrorType.INFO to USER, authenticated.errorType to authenticated.attributes.getString("userId"))
        val user = component.userManager.refresh().get() as User.LoggedIn
        // The logged-in user must carry both the account's id and its token in its rest client.
        assertEquals(USER to "token", user.userAccount.userId to user.restClient.authToken)
        val back = Robolectric.buildActivity(CommunitiesLoginActivity::class.java).setup().get()
        // Back must be consumed by the activity and leave it finishing.
        assertTrue(back.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(back.isFinishing)
    }
}
