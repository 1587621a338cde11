/*
 * Writes and identifies Session entities at the cursor level. getId reads the id through the
 * shared id getter from Session_. put passes sessionId, startTimeMs and endTimeMs, each with its
 * property id, to a single collect313311 call, then writes the id it returns back into the entity.
 * The property ids are read once into static fields, and Factory lets the store build a cursor for
 * each transaction.
 */
package com.obnerex.community.ailtn;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "Session". Note that this is a low-level
 * class: usually you should stick to the Box class.
 */
public final class SessionCursor extends Cursor<Session> {
    private static final Session_.SessionIdGetter ID_GETTER = Session_.__ID_GETTER;

    private final static int __ID_sessionId = Session_.sessionId.id;
    private final static int __ID_startTimeMs = Session_.startTimeMs.id;
    private final static int __ID_endTimeMs = Session_.endTimeMs.id;

    public SessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Session_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Session entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Session entity) {
        String sessionId = entity.getSessionId();
        // A null sessionId is passed with property id 0 and a null value instead of its own
        // property id.
        int __id1 = sessionId != null ? __ID_sessionId : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1,
                __id1 != 0 ? sessionId : null, 0, null, 0, null, 0, null,
                __ID_startTimeMs, entity.getStartTimeMs(), __ID_endTimeMs, entity.getEndTimeMs(), 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Session> {
        @Override
        public Cursor<Session> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SessionCursor(tx, cursor, boxStore);
        }
    }
}
