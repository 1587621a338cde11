/*
 * ObjectBox entity metadata for CachedFile: static Property descriptors for its nine fields, plus
 * the id getter and cursor factory. The EntityInfo methods return these values so the store and
 * CachedFileCursor can map fields to columns, and one shared instance is built during class
 * initialisation.
 */
package com.obnerex.community.supercharger;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.net.URL;

/**
 * Properties for entity "CachedFile". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CachedFile_ implements EntityInfo<CachedFile> {

    public static final String __DB_NAME = "CachedFile";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "CachedFile";

    public static final Class<CachedFile> __ENTITY_CLASS = CachedFile.class;

    public static final CursorFactory<CachedFile> __CURSOR_FACTORY = new CachedFileCursor.Factory();

    static final CachedFileIdGetter __ID_GETTER = new CachedFileIdGetter();

    /**
     * Must precede the Property fields, because static fields initialise in textual order and each
     * Property is handed this instance.
     */
    public final static CachedFile_ __INSTANCE = new CachedFile_();

    // ObjectBox property definitions, to be used with QueryBuilder conditions
    public final static Property<CachedFile> url = new Property<>(__INSTANCE, 0, 2, String.class, "url", false,
            "url", UrlConverter.class, URL.class);

    /**
     * The third argument is the property id that the cursor reads through .id, and it need not
     * match the ordinal: file has ordinal 1 but id 3.
     */
    public final static Property<CachedFile> file = new Property<>(__INSTANCE, 1, 3, byte[].class, "file");

    public final static Property<CachedFile> mimetype = new Property<>(__INSTANCE, 2, 4, String.class, "mimetype");

    public final static Property<CachedFile> encoding = new Property<>(__INSTANCE, 3, 5, String.class, "encoding");

    public final static Property<CachedFile> statusCode = new Property<>(__INSTANCE, 4, 7, int.class, "statusCode");

    public final static Property<CachedFile> reasonPhrase = new Property<>(__INSTANCE, 5, 8, String.class, "reasonPhrase");

    /**
     * Here the ids run out of ordinal order: keep has ordinal 6 and id 10, while createdTime has
     * ordinal 7 and id 9. Code must not assume ids follow the ordinals.
     */
    public final static Property<CachedFile> keep = new Property<>(__INSTANCE, 6, 10, boolean.class, "keep");

    public final static Property<CachedFile> createdTime = new Property<>(__INSTANCE, 7, 9, long.class, "createdTime");

    /**
     * The true flag marks id as the identifier property; it comes last by ordinal but has property
     * id 1.
     */
    public final static Property<CachedFile> id = new Property<>(__INSTANCE, 8, 1, long.class, "id", true, "id");

    /**
     * Array positions match the ordinals 0 to 8.
     */
    public final static Property<CachedFile>[] __ALL_PROPERTIES = new Property[]{
            url,
            file,
            mimetype,
            encoding,
            statusCode,
            reasonPhrase,
            keep,
            createdTime,
            id
    };

    public final static Property<CachedFile> __ID_PROPERTY = id;

    @Override
    public Class<CachedFile> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<CachedFile>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CachedFile> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CachedFile> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CachedFile> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class CachedFileIdGetter implements IdGetter<CachedFile> {
        @Override
        public long getId(CachedFile object) {
            // Reads the stored id from the entity; CachedFileCursor.getId delegates here.
            return object.getId();
        }
    }
}
