// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import android.content.Context;
import io.realm.annotations.RealmModule;
import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One open handle on the in-memory store of a configuration. Every Realm of the same
 * configuration name shares one store for the life of the process.
 */
public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmConfiguration configuration;
    final Store store;
    private boolean closed;
    private boolean inTransaction;

    Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Opens the store of the configuration. A store created by an older schema version is migrated
     * with the configuration's migration (or emptied if deleteRealmIfMigrationNeeded was set).
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Every call makes a new handle with its own transaction flag, whereas Realm returns one
        // reference-counted instance per thread, so two handles here can both hold a transaction
        // on one store.
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Store store = Store.of(configuration.getRealmFileName());
        synchronized (store) {
            for (Object module : configuration.modules) {
                for (Class<?> c : module.getClass().getAnnotation(RealmModule.class).classes()) store.register(c);
            }
            long newVersion = configuration.getSchemaVersion();
            if (store.version < 0) {
                store.version = newVersion;
            } else if (newVersion < store.version) {
                throw new IllegalArgumentException("Provided schema version " + newVersion
                        + " is less than last set version " + store.version + ".");
            } else if (newVersion > store.version) {
                if (configuration.getMigration() != null) {
                    DynamicRealm dynamicRealm = DynamicRealm.getInstance(configuration);
                    dynamicRealm.beginTransaction();
                    configuration.getMigration().migrate(dynamicRealm, store.version, newVersion);
                    dynamicRealm.commitTransaction();
                    dynamicRealm.close();
                } else if (configuration.deleteRealmIfMigrationNeeded) {
                    store.clear();
                } else {
                    // Realm throws RealmMigrationNeededException here, and also when the model
                    // classes change without a version bump; only the version number is compared
                    // here.
                    throw new IllegalStateException("Migration is required: schema version " + store.version
                            + " -> " + newVersion + " but no migration was set");
                }
                store.version = newVersion;
            }
        }
        return new Realm(configuration, store);
    }

    /** Empties the store of the configuration (objects, schema and listeners). */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // This runs even while handles on the store are open and always returns true, whereas
        // Realm throws IllegalStateException while any instance is still open.
        Store store = Store.of(configuration.getRealmFileName());
        synchronized (store) {
            store.clear();
        }
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Creates and stores an object of a class that has no primary key. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkWritable();
        if (Store.primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E obj = Store.newInstance(clazz);
        store.add(asObject(obj), this);
        return obj;
    }

    /** Creates and stores an object whose @PrimaryKey field is set to primaryKeyValue. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkWritable();
        Field key = Store.primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined");
        }
        Object value = Store.coerce(primaryKeyValue, key.getType());
        if (store.findByKey(clazz, key, value) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E obj = Store.newInstance(clazz);
        Store.set(obj, key, value);
        store.add(asObject(obj), this);
        return obj;
    }

    /**
     * Stores object (and every unstored object reachable from it) and returns the managed object.
     * If a different stored object has the same primary key, its fields are overwritten with the
     * fields of object and the stored one is returned.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWritable();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        RealmObject obj = asObject(object);
        RealmObject managed = obj;
        // The argument itself becomes the stored object, whereas Realm returns a separate managed
        // copy; a class without @PrimaryKey is just added here, whereas Realm throws
        // IllegalArgumentException for it.
        if (!store.all.contains(obj)) {
            Field key = Store.primaryKey(obj.getClass());
            RealmObject existing = key == null ? null : store.findByKey(obj.getClass(), key, Store.get(obj, key));
            if (existing != null) {
                for (Field f : Store.fields(obj.getClass())) Store.set(existing, f, Store.get(obj, f));
                managed = existing;
            } else {
                store.add(obj, this);
            }
        }
        managed.realm = this;
        store.adopt(Collections.singletonList(managed), this);
        @SuppressWarnings("unchecked")
        E result = (E) managed;
        return result;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
        store.openTransactions++;
    }

    /** Stores objects newly reachable from stored objects, then runs the change listeners. */
    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        store.adopt(new ArrayList<>(store.all), this);
        inTransaction = false;
        store.openTransactions--;
        store.fireListeners();
    }

    /** Ends the transaction without running listeners. Changes already made are not rolled back. */
    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Can't cancel a non-existing write transaction");
        inTransaction = false;
        store.openTransactions--;
    }

    /** Closes this handle and drops the change listeners registered through it. */
    @Override
    public void close() {
        if (closed) return;
        if (inTransaction) cancelTransaction();
        closed = true;
        store.listeners.removeIf(l -> l.realm == this);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only closing is checked; Realm also throws IllegalStateException when an instance is used
     * from a thread other than the one that opened it.
     */
    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWritable() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static RealmObject asObject(Object object) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException(object.getClass().getName() + " must extend RealmObject");
        }
        return (RealmObject) object;
    }
}
