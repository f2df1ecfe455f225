// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Conditions on one model class, joined with AND. Fields are read by name with reflection. */
public class RealmQuery<E extends RealmModel> {
    final Realm realm;
    final Class<E> clazz;
    final List<Predicate<Object>> conditions;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = new ArrayList<>();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return compare(fieldName, value, false);
    }

    /** The first match in insertion order, or null. */
    public E findFirst() {
        List<E> all = findAll().snapshot();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, Store.field(clazz, fieldName), sortOrder);
    }

    private RealmQuery<E> compare(String fieldName, Object value, boolean equal) {
        realm.checkOpen();
        // A value of the wrong type is not rejected but never compares equal, and a dotted link
        // path such as owner.name is refused, whereas Realm throws IllegalArgumentException on a
        // type mismatch and queries through links.
        Field f = Store.field(clazz, fieldName);
        conditions.add(o -> Store.same(Store.get(o, f), value) == equal);
        return this;
    }
}
