package com.obnerex.community.ailtn

import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setAttributes
import io.objectbox.Box
import io.objectbox.BoxStore
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Keeps the AILTN session in the [Session] entity. [update] starts a session, or continues the
 * current one; [pause] ends it. A session paused for less than [RESUME_WITHIN_MS] is continued
 * by the next [update] (moving between screens, a custom tab); after that a new session starts,
 * and the one that ended is recorded as an [GlobalMarker.AppSession] event.
 */
class SessionManager(
    boxStore: BoxStore,
    private val androidTime: AndroidTime,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    private val box: Box<Session> = boxStore.boxFor(Session::class.java)
    /**
     * Makes update and pause take turns, so their read-modify-write of the single stored session
     * never interleaves.
     */
    private val mutex = Mutex()

    suspend fun update() = mutex.withLock {
        val now = androidTime.currentTimeMillis()
        val session = current()
        when {
            session == null -> start(now)
            // The session is already open: a second foreground start within it changes nothing.
            session.endTimeMs == OPEN -> Unit
            // Example: a session paused with 1,799,999 ms left in the window is resumed; at
            // 1,800,000 ms a new session starts.
            now - session.endTimeMs < RESUME_WITHIN_MS -> {
                session.endTimeMs = OPEN
                put(session)
            }
            else -> {
                // The ended session is marked before start removes it from the box.
                markSession(session)
                start(now)
            }
        }
    }

    suspend fun pause() = mutex.withLock {
        val session = current() ?: return@withLock
        if (session.endTimeMs == OPEN) {
            session.endTimeMs = androidTime.currentTimeMillis()
            put(session)
        }
    }

    private suspend fun start(now: Long) {
        withContext(Dispatchers.IO) {
            // The box holds at most one session, and current() relies on that.
            box.removeAll()
            box.put(Session(sessionId = UUID.randomUUID().toString(), startTimeMs = now, endTimeMs = OPEN))
        }
    }

    private suspend fun markSession(session: Session) {
        mark(GlobalMarker.AppSession) {
            startTime(session.startTimeMs)
            endTime(session.endTimeMs)
            setAttributes("sessionId" to session.sessionId)
        }
    }

    private suspend fun current(): Session? = withContext(Dispatchers.IO) { box.all.firstOrNull() }

    private suspend fun put(session: Session) = withContext(Dispatchers.IO) { box.put(session) }

    private companion object {
        // End time of a session that has not been paused.
        const val OPEN = 0L
        /**
         * 30 minutes, that is 1,800,000 ms.
         */
        const val RESUME_WITHIN_MS = 30 * 60 * 1000L
    }
}
