/*
 * Tests the screen's WebChromeClient file chooser under Robolectric. choose hands it a page input
 * with the given accept values and reads back the intent the activity started for a result. picker
 * reduces that intent to the chooser's inner type and MIME extras, or to the plain action and
 * type. receiveResult feeds a result back into the callback that records into picked.
 */
package com.obnerex.community.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obnerex.community.CloseCommunityScreens
import com.obnerex.community.assumeBoxStoreRuns
import com.obnerex.community.startCommunityScreen
import com.obnerex.community.webView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileUploadTest {
    companion object {
        @BeforeClass @JvmStatic fun boxStore() = assumeBoxStoreRuns()
    }

    @get:Rule val screens = CloseCommunityScreens()

    @Test
    fun `the page's file input opens a picker for its types and gets the picked file, or null when cancelled`() {
        val activity = startCommunityScreen().get()
        val chrome = shadowOf(activity.webView).webChromeClient
        // One entry per callback; a cancelled pick adds null.
        val picked = mutableListOf<Array<Uri>?>()
        fun choose(vararg accept: String): Intent {
            chrome.onShowFileChooser(activity.webView, { picked.add(it) }, PageFileInput(arrayOf(*accept)))
            // nextStartedActivityForResult takes the intent off Robolectric's queue, so each call
            // reads the intent its own chooser started.
            return shadowOf(activity).nextStartedActivityForResult.intent
        }
        fun picker(intent: Intent) = if (intent.action == Intent.ACTION_CHOOSER) {
            "chooser" to intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.let { "${it.type} ${it.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.joinToString(" ")}" }
        } else {
            intent.action to intent.type
        }

        // an image request is offered through a chooser
        val images = choose(".jpg,image/png")
        assertEquals("chooser" to "*/* image/jpeg image/png", picker(images))
        val file = Uri.parse("content://media/external/images/1")
        // The picked Uri travels in the result's data and reaches the callback as a one-element
        // array.
        shadowOf(activity).receiveResult(images, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), picked.single())

        val pdf = choose(".pdf")
        // A single MIME type becomes the intent's own type, with no chooser around it.
        assertEquals(Intent.ACTION_GET_CONTENT to "application/pdf", picker(pdf))
        shadowOf(activity).receiveResult(pdf, Activity.RESULT_CANCELED, null)
        assertEquals(2, picked.size)
        // The cancel reached the callback as null, the second entry.
        assertNull(picked.last())

        assertEquals("chooser" to "*/* */*", picker(choose(".unknownext")))
    }
}
