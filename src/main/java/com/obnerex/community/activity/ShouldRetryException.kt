package com.obnerex.community.activity

/**
 * Thrown to restart the splash stages from the beginning.
 */
class ShouldRetryException : Exception()
