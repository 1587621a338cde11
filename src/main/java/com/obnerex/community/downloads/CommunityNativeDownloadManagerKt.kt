package com.obnerex.community.downloads

import android.net.Uri
import java.net.URL

/**
 * Goes through the string form because android.net.Uri cannot be built directly from a
 * java.net.URL.
 */
internal fun URL.toUri(): Uri  = Uri.parse(toString())
