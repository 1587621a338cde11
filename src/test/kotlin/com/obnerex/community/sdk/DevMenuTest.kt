/*
 * Starts the community screen and sends a three-finger touch to its window. The dev menu must
 * appear only when the application is flagged debuggable. With the flag set, the test compares the
 * menu items, which report the build type, URLs and Marketing Cloud state. It then taps the
 * login-server entry to check which activity starts.
 */
package com.obnerex.community.sdk

import android.content.pm.ApplicationInfo
import android.view.MotionEvent
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.activity.SandboxSwitcherActivity
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.startCommunityScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DevMenuTest {
    companion object {
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()
    }

    /**
     * Closes the community screens the test started.
     */
    @get:Rule val screens = CloseCommunityScreens()

    @Test
    fun `three fingers on the community screen open the dev menu only with dev support on, and its actions run`() {
        val app = RuntimeEnvironment.getApplication()
        val screen = startCommunityScreen().get()
        // 2 shl 8 ORed with ACTION_POINTER_DOWN (5) gives 0x205, a third finger landing. Three
        // pointers, ids 0 to 2, are down at x 10, 60 and 110.
        fun threeFingers() = screen.window.callback.dispatchTouchEvent(MotionEvent.obtain(
            0, 0, MotionEvent.ACTION_POINTER_DOWN or (2 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3,
            Array(3) { MotionEvent.PointerProperties().apply { id = it } },
            Array(3) { MotionEvent.PointerCoords().apply { x = 10f + 50 * it; y = 100f } }, 0, 0, 1f, 1f, 0, 0, 0, 0
        ))

        // a release build that is not a Playground build
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        // Without FLAG_DEBUGGABLE, no dialog is shown at all.
        threeFingers()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        threeFingers()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf(
            "Logout", "Switch User", "Send event logs", "Switch login server", "Clear web cache",
            "Build Type: Publisher", "Community URL: https://community.example.com/s/",
            "Login Server: Production (https://community.example.com)", "Marketing Cloud: Ready"
        ), menu.items.map { it.toString() })
        // Index 3, counted from zero, is "Switch login server".
        menu.clickOnItem(3)
        assertEquals(SandboxSwitcherActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
