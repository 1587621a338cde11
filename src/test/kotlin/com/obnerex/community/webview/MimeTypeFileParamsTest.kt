package com.obnerex.community.webview

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MimeTypeFileParamsTest {

    private fun type(vararg accept: String) = MimeTypeFileParams(PageFileInput(arrayOf(*accept))).createIntent().type

    @Test
    fun acceptIsMappedToMimeTypesTheContentResolverKnows() {
        assertEquals("image/jpeg image/png", type(".jpg,image/png"))
        // an extension and its MIME type count once; several elements are not split
        assertEquals("image/jpeg", type(".jpg", "image/jpeg", ".jpeg"))
        assertEquals("application/pdf image/png", type("application/pdf", "image/png"))
        // what has no known extension adds nothing; nothing left gives any type
        assertEquals("*/*", type("image/*"))
        assertEquals("*/*", type(".unknownext"))
        assertEquals("*/*", type(""))
        assertEquals("*/*", type())
        assertEquals("image/png", type(".nope,image/png"))
    }
}
