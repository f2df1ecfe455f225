// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.io.Closeable;

/** Untyped access to a configuration's store, used by migrations. */
public class DynamicRealm implements Closeable {
    private final Realm realm;

    private DynamicRealm(Realm realm) {
        this.realm = realm;
    }

    /** Opens the store of the configuration without checking or migrating its schema version. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new DynamicRealm(new Realm(configuration, Store.of(configuration.getRealmFileName())));
    }

    public RealmSchema getSchema() {
        realm.checkOpen();
        return new RealmSchema(realm.store);
    }

    public void beginTransaction() {
        realm.beginTransaction();
    }

    public void commitTransaction() {
        realm.commitTransaction();
    }

    @Override
    public void close() {
        realm.close();
    }
}
