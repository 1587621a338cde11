package com.obnerex.community.ailtn

/**
 * The clock that session times are read from.
 */
class AndroidTime {
    /**
     * This is wall-clock time, so it jumps when the device clock is changed.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
