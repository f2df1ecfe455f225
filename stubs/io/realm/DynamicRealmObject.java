// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

/** Writes a stored object's Java fields by name. */
public class DynamicRealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    /** Sets a field; numbers are converted to the field's numeric type. */
    public void set(String fieldName, Object value) {
        // This writes even outside a write transaction, which Realm rejects with
        // IllegalStateException.
        Store.set(object, Store.field(object.getClass(), fieldName), value);
    }
}
