/*
 * ObjectBox cursor that writes ValidCommunity entities. put() reads the two URL properties and the
 * name, and converts the URLs to their stored form through UrlConverter. It sends them with the
 * entity id in one native collect call, writes the returned id back into the entity and returns
 * it. ValidCommunity_ supplies the property ids and the id getter used here.
 */
package com.obnerex.community.playground;

import com.obnerex.community.supercharger.UrlConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.net.URL;

/**
 * ObjectBox generated Cursor implementation for "ValidCommunity". Note that this is a low-level
 * class: usually you should stick to the Box class.
 */
public final class ValidCommunityCursor extends Cursor<ValidCommunity> {
    private static final ValidCommunity_.ValidCommunityIdGetter ID_GETTER = ValidCommunity_.__ID_GETTER;

    private final UrlConverter communityUrlConverter = new UrlConverter();
    private final UrlConverter loginUrlConverter = new UrlConverter();

    private final static int __ID_communityUrl = ValidCommunity_.communityUrl.id;
    private final static int __ID_loginUrl = ValidCommunity_.loginUrl.id;
    private final static int __ID_name = ValidCommunity_.name.id;

    public ValidCommunityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ValidCommunity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ValidCommunity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ValidCommunity entity) {
        URL communityUrl = entity.getCommunityUrl();
        // A property id of 0 marks the slot as empty, so a null URL is neither converted nor
        // written; the same holds for loginUrl and name below.
        int __id1 = communityUrl != null ? __ID_communityUrl : 0;
        URL loginUrl = entity.getLoginUrl();
        int __id2 = loginUrl != null ? __ID_loginUrl : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;

        // The remaining pairs with id 0 and null or 0 values are unused slots, so only the three
        // string slots carry data.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1,
                __id1 != 0 ? communityUrlConverter.convertToDatabaseValue(communityUrl) : null, __id2,
                __id2 != 0 ? loginUrlConverter.convertToDatabaseValue(loginUrl) : null, __id3,
                __id3 != 0 ? name : null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);
        // An entity id of 0 makes the store assign a new id; writing it back means a later put of
        // the same object updates that record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<ValidCommunity> {
        @Override
        public Cursor<ValidCommunity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ValidCommunityCursor(tx, cursor, boxStore);
        }
    }
}
