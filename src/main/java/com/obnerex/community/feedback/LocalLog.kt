package com.obnerex.community.feedback

/**
 * One named log and its text.
 */
data class LocalLog(val name: String, val data: String)
