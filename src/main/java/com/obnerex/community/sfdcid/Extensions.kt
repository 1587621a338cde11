/*
 * Lets any string be parsed into an SfdcId through a property.
 */
package com.obnerex.community.sfdcid

val String.sfdcId get() = SfdcId.from(this)
