// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The field names of one model class. Adding or removing a field only changes this name set; the
 * Java class and its objects are left as they are.
 */
public class RealmObjectSchema {
    private final Store store;
    private final Class<?> clazz;
    private final Set<String> fieldNames = new LinkedHashSet<>();

    RealmObjectSchema(Store store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
        for (Field f : Store.fields(clazz)) fieldNames.add(f.getName());
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    /**
     * fieldType is ignored, and a name that is already present is accepted silently, whereas Realm
     * throws IllegalArgumentException for a field that already exists.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fieldName == null || fieldName.isEmpty()) throw new IllegalArgumentException("Field name must not be empty");
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fieldNames.remove(fieldName);
        return this;
    }

    /** Calls function for every stored object of this class. */
    public RealmObjectSchema transform(Function function) {
        for (RealmObject o : new ArrayList<>(store.list(clazz))) function.apply(new DynamicRealmObject(o));
        return this;
    }
}
