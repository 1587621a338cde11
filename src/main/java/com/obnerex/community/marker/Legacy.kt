package com.obnerex.community.marker

/**
 * The marker's name was recorded by earlier releases and reports still look for it, so the entry
 * must keep its name.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class Legacy
