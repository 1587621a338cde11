package com.obnerex.community.activity

/**
 * A label shown in a [LabelList].
 */
data class Label(val text: String)
