/*
 * ObjectBox metadata for the PlaygroundEula entity: its database name, entity id, property
 * descriptors, id getter and cursor factory, all reached through the static __INSTANCE.
 * PlaygroundEulaCursor reads its property ids and id getter from here, and the BoxStore uses the
 * factory to build cursors for it. Each Property holds an ordinal, which is its position in
 * __ALL_PROPERTIES, and a property id, which is what the cursor passes when it writes a value.
 */
package com.obnerex.community.playground;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PlaygroundEula". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PlaygroundEula_ implements EntityInfo<PlaygroundEula> {

    public static final String __DB_NAME = "PlaygroundEula";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "PlaygroundEula";

    public static final Class<PlaygroundEula> __ENTITY_CLASS = PlaygroundEula.class;

    /**
     * Builds a PlaygroundEulaCursor for each transaction that opens one.
     */
    public static final CursorFactory<PlaygroundEula> __CURSOR_FACTORY = new PlaygroundEulaCursor.Factory();

    /**
     * Shared with PlaygroundEulaCursor as its ID_GETTER.
     */
    static final PlaygroundEulaIdGetter __ID_GETTER = new PlaygroundEulaIdGetter();

    /**
     * Declared before the properties because static fields start in textual order, and each
     * Property takes __INSTANCE when it is built.
     */
    public final static PlaygroundEula_ __INSTANCE = new PlaygroundEula_();

    // ObjectBox property definitions, to be used with QueryBuilder conditions
    public final static Property<PlaygroundEula> version = new Property<>(__INSTANCE, 0, 1, int.class, "version");

    /**
     * Ordinal 1, property id 2; the cursor writes this id next to 1 or 0 for true or false.
     */
    public final static Property<PlaygroundEula> hasAccepted = new Property<>(__INSTANCE, 1, 2, boolean.class, "hasAccepted");

    /**
     * Ordinal 2, property id 3, and the true flag marks it as the entity's id.
     */
    public final static Property<PlaygroundEula> id = new Property<>(__INSTANCE, 2, 3, long.class, "id", true, "id");

    /**
     * Listed in ordinal order, 0 to 2.
     */
    public final static Property<PlaygroundEula>[] __ALL_PROPERTIES = new Property[]{
            version,
            hasAccepted,
            id
    };

    public final static Property<PlaygroundEula> __ID_PROPERTY = id;

    @Override
    public Class<PlaygroundEula> getEntityClass() {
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
    public Property<PlaygroundEula>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlaygroundEula> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlaygroundEula> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlaygroundEula> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class PlaygroundEulaIdGetter implements IdGetter<PlaygroundEula> {
        @Override
        public long getId(PlaygroundEula object) {
            // A new PlaygroundEula has 0 here until the cursor's put stores the assigned id on it.
            return object.getId();
        }
    }
}
