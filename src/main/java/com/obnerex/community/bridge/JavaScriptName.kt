package com.obnerex.community.bridge

/**
 * The name the page uses for an [Action], in place of its class name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JavaScriptName(val name: String)
