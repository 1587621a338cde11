package com.obnerex.community.activity

/**
 * A list of labels together with the index of the selected one.
 *
 * @param labels the labels
 * @param selectedIdx index of the selected label in [labels]
 */
data class LabelList(
    val labels: List<Label>,
    val selectedIdx: Int
)
