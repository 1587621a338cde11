/*
 * ObjectBox entity metadata for ValidCommunity: static Property descriptors for communityUrl,
 * loginUrl, name and id, plus the id getter and cursor factory that the store and
 * ValidCommunityCursor use. The EntityInfo methods only return these static values, so one shared
 * instance serves all callers.
 */
package com.obnerex.community.playground;

import com.obnerex.community.supercharger.UrlConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.net.URL;

/**
 * Properties for entity "ValidCommunity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ValidCommunity_ implements EntityInfo<ValidCommunity> {

    public static final String __DB_NAME = "ValidCommunity";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "ValidCommunity";

    public static final Class<ValidCommunity> __ENTITY_CLASS = ValidCommunity.class;

    public static final CursorFactory<ValidCommunity> __CURSOR_FACTORY = new ValidCommunityCursor.Factory();

    static final ValidCommunityIdGetter __ID_GETTER = new ValidCommunityIdGetter();

    /**
     * Declared before the properties because static fields initialise in textual order; each
     * Property takes this instance, which would still be null if it were declared later.
     */
    public final static ValidCommunity_ __INSTANCE = new ValidCommunity_();

    // ObjectBox property definitions, to be used with QueryBuilder conditions
    public final static Property<ValidCommunity> communityUrl = new Property<>(__INSTANCE, 0, 1, String.class, "communityUrl", false,
            "communityUrl", UrlConverter.class, URL.class);

    /**
     * Like communityUrl, this is stored as a String column and converted to and from URL by
     * UrlConverter. The arguments after the entity info are the ordinal, the property id and the
     * column type.
     */
    public final static Property<ValidCommunity> loginUrl = new Property<>(__INSTANCE, 1, 2, String.class, "loginUrl", false,
            "loginUrl", UrlConverter.class, URL.class);

    public final static Property<ValidCommunity> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    /**
     * The true flag marks id as the entity's identifier property; its ordinal of 3 places it last
     * in __ALL_PROPERTIES.
     */
    public final static Property<ValidCommunity> id = new Property<>(__INSTANCE, 3, 4, long.class, "id", true, "id");

    /**
     * Array positions follow the ordinals 0 to 3.
     */
    public final static Property<ValidCommunity>[] __ALL_PROPERTIES = new Property[]{
            communityUrl,
            loginUrl,
            name,
            id
    };

    public final static Property<ValidCommunity> __ID_PROPERTY = id;

    @Override
    public Class<ValidCommunity> getEntityClass() {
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
    public Property<ValidCommunity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ValidCommunity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ValidCommunity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ValidCommunity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class ValidCommunityIdGetter implements IdGetter<ValidCommunity> {
        @Override
        public long getId(ValidCommunity object) {
            // Reads the id straight from the entity; ValidCommunityCursor.getId goes through this
            // getter.
            return object.getId();
        }
    }
}
