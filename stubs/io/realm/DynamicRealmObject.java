// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

/** Reads and writes a stored object's Java fields by name. */
public class DynamicRealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    /** Sets a field; numbers are converted to the field's numeric type. */
    public void set(String fieldName, Object value) {
        Store.set(object, Store.field(object.getClass(), fieldName), value);
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        return (E) Store.get(object, Store.field(object.getClass(), fieldName));
    }

    public boolean getBoolean(String fieldName) {
        return (Boolean) get(fieldName);
    }

    public int getInt(String fieldName) {
        return ((Number) get(fieldName)).intValue();
    }

    public String getString(String fieldName) {
        return get(fieldName);
    }
}
