/*
 * Describes the Session entity to ObjectBox: its name, entity id, cursor factory, id getter, and
 * the four stored properties sessionId, startTimeMs, endTimeMs and id. Queries can refer to
 * Session fields through the static Property constants. Every EntityInfo method simply returns one
 * of these static constants.
 */
package com.obnerex.community.ailtn;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Session_ implements EntityInfo<Session> {

    public static final String __DB_NAME = "Session";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Session";

    public static final Class<Session> __ENTITY_CLASS = Session.class;

    public static final CursorFactory<Session> __CURSOR_FACTORY = new SessionCursor.Factory();

    static final SessionIdGetter __ID_GETTER = new SessionIdGetter();

    /**
     * Must be initialized before the Property fields below, because each one passes __INSTANCE to
     * its constructor. Static initializers run top to bottom, so moving this line lower would hand
     * them null.
     */
    public final static Session_ __INSTANCE = new Session_();

    public final static Property<Session> sessionId = new Property<>(__INSTANCE, 0, 2, String.class, "sessionId");

    public final static Property<Session> startTimeMs = new Property<>(__INSTANCE, 1, 5, long.class, "startTimeMs");

    public final static Property<Session> endTimeMs = new Property<>(__INSTANCE, 2, 6, long.class, "endTimeMs");

    /**
     * The extra arguments mark this as the id property, stored under the column name id.
     */
    public final static Property<Session> id = new Property<>(__INSTANCE, 3, 1, long.class, "id", true, "id");

    /**
     * Placed after the properties so the array holds them and not nulls. The order matches the
     * ordinal passed as each Property's second argument, 0 to 3.
     */
    public final static Property<Session>[] __ALL_PROPERTIES = new Property[]{
        sessionId,
        startTimeMs,
        endTimeMs,
        id
    };

    public final static Property<Session> __ID_PROPERTY = id;

    @Override
    public Class<Session> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<Session> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Session>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Session> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Session> getIdGetter() {
        return __ID_GETTER;
    }

    static final class SessionIdGetter implements IdGetter<Session> {
        @Override
        public long getId(Session object) {
            return object.getId();
        }
    }
}
