package com.obnerex.community.webview

import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application, so the app's own start-up does not run for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MimeTypeFileParamsTest {

    /** The intent's type, and its extra MIME types joined with spaces. */
    private fun type(vararg accept: String) = MimeTypeFileParams(PageFileInput(arrayOf(*accept))).createIntent()
        .let { "${it.type} ${it.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.joinToString(" ")}" }

    @Test
    fun acceptIsMappedToMimeTypesTheContentResolverKnows() {
        // several types: any type, narrowed by the extra
        assertEquals("*/* image/jpeg image/png", type(".jpg,image/png"))
        // an extension and its MIME type count once; several elements are not split
        assertEquals("image/jpeg image/jpeg", type(".jpg", "image/jpeg", ".jpeg"))
        // Two elements are taken as they stand, so both types are kept and the intent's type
        // widens to any.
        assertEquals("*/* application/pdf image/png", type("application/pdf", "image/png"))
        // A wildcard type passes through unchanged.
        assertEquals("image/* image/*", type("image/*"))
        // what has no known extension adds nothing; nothing left gives any type
        assertEquals("*/* */*", type(".unknownext"))
        assertEquals("*/* */*", type(""))
        // An empty string and no elements at all both give any type.
        assertEquals("*/* */*", type())
        // The unknown extension is dropped, which leaves one type and so no widening.
        assertEquals("image/png image/png", type(".nope,image/png"))
    }
}
