/*
 * ObjectBox cursor that writes CachedFile entities. put() gathers the URL, the text fields, the
 * byte-array body and the scalar fields and hands them to the store in two native collect calls.
 * The URL goes through UrlConverter, and a null reference field is skipped by passing property id
 * 0. The id the store returns is written back into the entity, and CachedFile_ supplies the
 * property ids and the id getter.
 */
package com.obnerex.community.supercharger;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.net.URL;

/**
 * ObjectBox generated Cursor implementation for "CachedFile". Note that this is a low-level
 * class: usually you should stick to the Box class.
 */
public final class CachedFileCursor extends Cursor<CachedFile> {
    private static final CachedFile_.CachedFileIdGetter ID_GETTER = CachedFile_.__ID_GETTER;

    private final UrlConverter urlConverter = new UrlConverter();

    private final static int __ID_url = CachedFile_.url.id;
    private final static int __ID_file = CachedFile_.file.id;
    private final static int __ID_mimetype = CachedFile_.mimetype.id;
    private final static int __ID_encoding = CachedFile_.encoding.id;
    private final static int __ID_statusCode = CachedFile_.statusCode.id;
    private final static int __ID_reasonPhrase = CachedFile_.reasonPhrase.id;
    private final static int __ID_keep = CachedFile_.keep.id;
    private final static int __ID_createdTime = CachedFile_.createdTime.id;

    public CachedFileCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CachedFile_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CachedFile entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CachedFile entity) {
        URL url = entity.getUrl();
        int __id1 = url != null ? __ID_url : 0;
        String mimetype = entity.getMimetype();
        int __id3 = mimetype != null ? __ID_mimetype : 0;
        String encoding = entity.getEncoding();
        int __id4 = encoding != null ? __ID_encoding : 0;
        String reasonPhrase = entity.getReasonPhrase();
        int __id6 = reasonPhrase != null ? __ID_reasonPhrase : 0;
        byte[] file = entity.getFile();
        int __id2 = file != null ? __ID_file : 0;

        // This call carries only the reference-typed values, passes 0 as the id and ignores its
        // result. It must come before the second call, which alone receives the entity id and
        // returns the id that is used.
        collect430000(cursor, 0, 1, __id1, __id1 != 0 ? urlConverter.convertToDatabaseValue(url) : null, __id3, __id3 != 0 ? mimetype : null, __id4, __id4 != 0 ? encoding : null, __id6, __id6 != 0 ? reasonPhrase : null, __id2, __id2 != 0 ? file : null, 0, null, 0, null);
        // Scalars have no null case, so their ids are always passed, and keep is stored as 1 or 0.
        // An entity id of 0 gets a newly assigned id.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_createdTime, entity.getCreatedTime(), __ID_statusCode, entity.getStatusCode(), __ID_keep, entity.getKeep() ? 1 : 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<CachedFile> {
        @Override
        public Cursor<CachedFile> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CachedFileCursor(tx, cursor, boxStore);
        }
    }
}
