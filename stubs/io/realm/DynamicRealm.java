// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.io.Closeable;

/** Untyped access to a configuration's store, used by migrations. */
public class DynamicRealm implements Closeable {
    private final Store store;
    private boolean closed;
    private boolean inTransaction;

    private DynamicRealm(Store store) {
        this.store = store;
    }

    /** Opens the store of the configuration without checking or migrating its schema version. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new DynamicRealm(Store.of(configuration.getRealmFileName()));
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(store);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
        store.openTransactions++;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        inTransaction = false;
        store.openTransactions--;
    }

    @Override
    public void close() {
        if (inTransaction) {
            inTransaction = false;
            store.openTransactions--;
        }
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }
}
