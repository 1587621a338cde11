package com.obnerex.community.uri

/**
 * False when null.
 */
fun Boolean?.orDefault(): Boolean = this ?: false
