/*
 * Builds ObjectBox store configuration for four entities: PlaygroundEula, ValidCommunity,
 * CachedFile and Session. getModel writes each entity's name, properties, types and flags into a
 * binary model, pairing every entity, property and index with a small id and a long uid. builder()
 * passes those model bytes to a BoxStoreBuilder and then registers the generated entity info for
 * each of the four entities.
 */
package com.obnerex.community;

import com.obnerex.community.ailtn.Session_;
import com.obnerex.community.playground.PlaygroundEula_;
import com.obnerex.community.playground.ValidCommunity_;
import com.obnerex.community.supercharger.CachedFile_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
    /**
     * Creates a BoxStoreBuilder with the model and all entities of the app registered.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes are built first because the builder takes them in its constructor; the
        // entity registrations that follow must match the entity names declared in getModel.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(PlaygroundEula_.__INSTANCE);
        builder.entity(ValidCommunity_.__INSTANCE);
        builder.entity(CachedFile_.__INSTANCE);
        builder.entity(Session_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id must be the highest entity id in the model: of 6, 4, 1 and 2 the
        // highest is 6, and these id and uid values are exactly PlaygroundEula's.
        modelBuilder.lastEntityId(6, 7505223152002369590L);
        // There is a single index, on CachedFile.url, and this records its index id and uid.
        modelBuilder.lastIndexId(1, 1010433737912833528L);
        // No entity declares relations, so both the last relation id and its uid stay zero.
        modelBuilder.lastRelationId(0, 0L);

        // PlaygroundEula
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlaygroundEula");
        // lastPropertyId repeats the id and uid of this entity's highest-numbered property, here
        // id 3.
        entityBuilder.id(6, 7505223152002369590L).lastPropertyId(3, 1386870968082722582L);
        entityBuilder.property("version", PropertyType.Int).id(1, 3373390642523890480L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("hasAccepted", PropertyType.Bool).id(2, 2775478141159149357L).flags(PropertyFlags.NOT_NULL);
        // The ID flag marks the id; the store rejects it combined with the NOT_NULL flag that the
        // other primitive properties carry.
        entityBuilder.property("id", PropertyType.Long).id(3, 1386870968082722582L).flags(PropertyFlags.ID);
        entityBuilder.entityDone();

        // ValidCommunity
        entityBuilder = modelBuilder.entity("ValidCommunity");
        entityBuilder.id(4, 6581963354529906157L).lastPropertyId(4, 744089832137383923L);
        entityBuilder.property("communityUrl", PropertyType.String).id(1, 4518878011645831603L);
        entityBuilder.property("loginUrl", PropertyType.String).id(2, 2288148596408701514L);
        entityBuilder.property("name", PropertyType.String).id(3, 3526857822468062423L);
        entityBuilder.property("id", PropertyType.Long).id(4, 744089832137383923L).flags(PropertyFlags.ID);
        entityBuilder.entityDone();

        // CachedFile
        entityBuilder = modelBuilder.entity("CachedFile");
        // The last property id is 10, held by keep, even though keep is declared before
        // createdTime (id 9); declaration order and property ids are independent, and no property
        // uses id 6.
        entityBuilder.id(1, 7758405777918547199L).lastPropertyId(10, 3701611786061049703L);
        // INDEX_HASH indexes a hash of the url string rather than the full value; the index id
        // given here is the same one recorded by lastIndexId.
        entityBuilder.property("url", PropertyType.String).id(2, 5846387401161287394L).flags(PropertyFlags.INDEX_HASH).indexId(1, 1010433737912833528L);
        entityBuilder.property("file", PropertyType.ByteVector).id(3, 952767316138699232L);
        entityBuilder.property("mimetype", PropertyType.String).id(4, 913064538859262246L);
        entityBuilder.property("encoding", PropertyType.String).id(5, 1720016455690644167L);
        // NOT_NULL is set on the Int, Bool and Long value properties, while the String and
        // ByteVector properties carry no flags.
        entityBuilder.property("statusCode", PropertyType.Int).id(7, 7729283971464644742L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("reasonPhrase", PropertyType.String).id(8, 8591560934878215178L);
        entityBuilder.property("keep", PropertyType.Bool).id(10, 3701611786061049703L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("createdTime", PropertyType.Long).id(9, 8906737683365444909L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("id", PropertyType.Long).id(1, 1121437240337677354L).flags(PropertyFlags.ID);
        entityBuilder.entityDone();

        // Session
        entityBuilder = modelBuilder.entity("Session");
        // Session's last property id is 6, taken by endTimeMs; property ids 3 and 4 are not used
        // by any property.
        entityBuilder.id(2, 6052260699238473008L).lastPropertyId(6, 268100872508197361L);
        entityBuilder.property("sessionId", PropertyType.String).id(2, 673490712165494152L);
        entityBuilder.property("startTimeMs", PropertyType.Long).id(5, 8494507800624458851L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("endTimeMs", PropertyType.Long).id(6, 268100872508197361L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("id", PropertyType.Long).id(1, 7563933560087732868L).flags(PropertyFlags.ID);
        entityBuilder.entityDone();

        // Serializes the whole model into the byte array that builder() hands to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
