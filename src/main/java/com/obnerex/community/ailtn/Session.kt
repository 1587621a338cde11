package com.obnerex.community.ailtn

/**
 * An app session; [endTimeMs] is 0 while the session is open.
 */
data class Session(
    var sessionId: String,
    var startTimeMs: Long,
    var endTimeMs: Long,
    var id: Long = 0L
)
