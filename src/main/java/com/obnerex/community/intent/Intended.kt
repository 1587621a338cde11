package com.obnerex.community.intent

import android.content.Intent

class Intended(private val intent: Intent) {

    /**
     * True only for an openable GET_CONTENT request for images or any type; throws if the intent
     * has no MIME type.
     */
    val toGetImageFile: Boolean
        get() = intent.action == Intent.ACTION_GET_CONTENT
                && intent.hasCategory(Intent.CATEGORY_OPENABLE)
                && (intent.type!!.contains("image", true)
                || intent.type!!.contentEquals("*/*"))

}
