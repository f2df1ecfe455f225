// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

/** The classes a store knows: those with stored objects (now or earlier) and those listed in its modules. */
public class RealmSchema {
    private final Store store;

    RealmSchema(Store store) {
        this.store = store;
    }

    /** The schema of the class with this simple name, or null if the store has not seen it. */
    public RealmObjectSchema get(String className) {
        Class<?> clazz = store.classes.get(className);
        if (clazz == null) return null;
        return store.schemas.computeIfAbsent(className, n -> new RealmObjectSchema(store, clazz));
    }
}
