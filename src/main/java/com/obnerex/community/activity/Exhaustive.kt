package com.obnerex.community.activity

/**
 * Makes a `when` an expression, so the compiler checks that it covers every case.
 */
val <T> T.exhaustive: T
    get() = this
