/*
 * Hands out integer request codes under a lock, counting up from the last code issued. Codes taken
 * as permanent are remembered and skipped on later calls, while temporary ones can be reissued
 * after wrapping.
 */
package com.obnerex.community.app

object RequestCodes {

    private const val START_VALUE = 1
    private var last = START_VALUE
    private val permanent = mutableSetOf<Int>()

    fun getPermanentRequestCode(): Int = setNext(true)

    fun getTempRequestCode(): Int = setNext()

    private fun setNext(isPermanent: Boolean = false) = synchronized(this) {
        // The first call returns 2, because last starts at START_VALUE.
        var next = last + 1
        while (true) {
            // Int.MAX_VALUE is never issued; counting wraps to START_VALUE, which can be issued
            // after the wrap.
            if (next == Int.MAX_VALUE) {
                next = START_VALUE
                continue
            }
            if (permanent.contains(next)) {
                next += 1
                continue
            }
            break
        }
        if (isPermanent) {
            permanent.add(next)
        }
        last = next
        next
    }
}
