package com.obnerex.community.supercharger

import android.net.Uri
import java.net.URL

internal fun Uri.toURL() = URL(toString())
