package com.obnerex.community.playground;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "PlaygroundEula". Note that this is a low-level
 * class: usually you should stick to the Box class.
 */
public final class PlaygroundEulaCursor extends Cursor<PlaygroundEula> {
    private static final PlaygroundEula_.PlaygroundEulaIdGetter ID_GETTER = PlaygroundEula_.__ID_GETTER;

    /**
     * Property ids are taken from PlaygroundEula_, so the two classes must change together.
     */
    private final static int __ID_version = PlaygroundEula_.version.id;
    private final static int __ID_hasAccepted = PlaygroundEula_.hasAccepted.id;

    public PlaygroundEulaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaygroundEula_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlaygroundEula entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PlaygroundEula entity) {
        // hasAccepted is stored as an int, 1 for true and 0 for false.
        long __assignedId = collect004000(cursor, entity.getId(), 3, __ID_version, entity.getVersion(),
                __ID_hasAccepted, entity.getHasAccepted() ? 1 : 0, 0, 0, 0, 0);
        // An id of 0 asks the store for a new one. Writing the assigned id back makes a later put
        // of the same entity update that record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<PlaygroundEula> {
        @Override
        public Cursor<PlaygroundEula> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaygroundEulaCursor(tx, cursor, boxStore);
        }
    }
}
