// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** The in-memory contents of one configuration, shared by every Realm opened on it. */
final class Store {
    /**
     * Stores live in this static map for the life of the JVM, keyed by file name, and nothing is
     * written to disk, whereas Realm keeps its data in a file that outlasts the process.
     */
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    final Set<RealmObject> all = Collections.newSetFromMap(new IdentityHashMap<>());
    final Map<String, Class<?>> classes = new HashMap<>();
    final Map<String, RealmObjectSchema> schemas = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    long version = -1;
    /** Number of Realm instances on this store that are inside a write transaction. */
    int openTransactions;
    private boolean firing;
    private boolean fireAgain;

    static final class Listener {
        final Realm realm;
        final Object source;
        final RealmChangeListener<Object> listener;

        @SuppressWarnings("unchecked")
        Listener(Realm realm, Object source, RealmChangeListener<?> listener) {
            this.realm = realm;
            this.source = source;
            this.listener = (RealmChangeListener<Object>) listener;
        }
    }

    static synchronized Store of(String name) {
        return STORES.computeIfAbsent(name, n -> new Store());
    }

    void clear() {
        objects.clear();
        all.clear();
        classes.clear();
        schemas.clear();
        listeners.clear();
        version = -1;
    }

    void checkInTransaction() {
        if (openTransactions <= 0) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
    }

    void register(Class<?> cls) {
        classes.put(cls.getSimpleName(), cls);
    }

    List<RealmObject> list(Class<?> cls) {
        List<RealmObject> list = objects.get(cls);
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * The instance passed in becomes the stored object itself; Realm instead stores its own
     * managed copy and leaves the caller's object unmanaged.
     */
    void add(RealmObject obj, Realm realm) {
        objects.computeIfAbsent(obj.getClass(), c -> new ArrayList<>()).add(obj);
        all.add(obj);
        register(obj.getClass());
        obj.store = this;
        obj.deleted = false;
        if (obj.realm == null) obj.realm = realm;
    }

    /**
     * The lookup scans every stored object of the class in turn, whereas Realm finds a primary key
     * through an index.
     */
    RealmObject findByKey(Class<?> cls, Field key, Object value) {
        for (RealmObject o : list(cls)) {
            if (Objects.equals(get(o, key), value)) return o;
        }
        return null;
    }

    /** Removes obj and clears every link and list entry pointing to it, as Realm does. */
    void delete(RealmObject obj) {
        if (!all.remove(obj)) throw new IllegalStateException("Object is not in the Realm or was already deleted");
        list(obj.getClass()).removeIf(o -> o == obj);
        obj.deleted = true;
        listeners.removeIf(l -> l.source == obj);
        for (RealmObject o : all) {
            for (Field f : fields(o.getClass())) {
                Object v = get(o, f);
                if (v == obj) set(o, f, null);
                else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(e -> e == obj);
            }
        }
    }

    /** Stores every object reachable from roots (through fields and RealmList fields) that is not stored yet. */
    void adopt(Collection<RealmObject> roots, Realm realm) {
        Deque<RealmObject> work = new ArrayDeque<>(roots);
        while (!work.isEmpty()) {
            RealmObject o = work.pop();
            for (Field f : fields(o.getClass())) {
                Object v = get(o, f);
                List<?> items = v instanceof RealmList ? (RealmList<?>) v : Collections.singletonList(v);
                if (v instanceof RealmList) ((RealmList<?>) v).store = this;
                for (Object item : items) {
                    if (item instanceof RealmObject) {
                        RealmObject child = (RealmObject) item;
                        if (!child.deleted && !all.contains(child)) {
                            add(child, realm);
                            work.push(child);
                        }
                    }
                }
            }
        }
    }

    /** Runs the listeners of open Realms; a commit made by a listener causes one more round. */
    void fireListeners() {
        if (firing) {
            fireAgain = true;
            return;
        }
        // Listeners run synchronously on the calling thread within this call, whereas Realm
        // delivers change notifications later through the thread's Looper.
        firing = true;
        try {
            do {
                fireAgain = false;
                for (Listener l : new ArrayList<>(listeners)) {
                    if (!listeners.contains(l) || l.realm.isClosed()) continue;
                    if (l.source instanceof RealmObject && !all.contains(l.source)) continue;
                    l.listener.onChange(l.source);
                }
            } while (fireAgain);
        } finally {
            firing = false;
        }
    }

    // ---- reflection helpers ----

    /** Persisted fields of a model class: non-static, non-transient, not @Ignore, up to RealmObject. */
    static synchronized List<Field> fields(Class<?> cls) {
        List<Field> result = FIELDS.get(cls);
        if (result == null) {
            result = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    result.add(f);
                }
            }
            FIELDS.put(cls, result);
        }
        return result;
    }

    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + cls.getSimpleName());
    }

    static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object obj, Field f, Object value) {
        try {
            f.set(obj, coerce(value, f.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Converts a number to the field's numeric type (for example a Long into an int field). */
    static Object coerce(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        return value;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) return ((Number) a).longValue() == ((Number) b).longValue();
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    static boolean isIntegral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    static <E> E newInstance(Class<E> cls) {
        try {
            java.lang.reflect.Constructor<E> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + cls.getName() + ": it needs a no-argument constructor", e);
        }
    }
}
