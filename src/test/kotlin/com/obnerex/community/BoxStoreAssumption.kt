package com.obnerex.community

import org.junit.Assume.assumeTrue

/**
 * ObjectBox's served native library is x86-64 only: on any other machine what opens the BoxStore
 * (the Application's start among them) cannot run, and the tests that need it skip through this.
 */
fun assumeBoxStoreRuns() = assumeTrue(
    "ObjectBox's native library is x86-64 only",
    System.getProperty("os.arch") in setOf("amd64", "x86_64")
)
