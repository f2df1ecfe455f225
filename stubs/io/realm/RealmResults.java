// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Predicate;

/**
 * A live query result: every read runs the query again on the current store. Iterators work on a
 * copy taken when they are created, so changing objects while iterating is safe.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions;
    private final Field sortField;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, Field sortField, Sort sortOrder) {
        this.realm = query.realm;
        this.clazz = query.clazz;
        this.conditions = new ArrayList<>(query.conditions);
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    /** Runs the query: matching stored objects in insertion order, then sorted (nulls first ascending). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> snapshot() {
        realm.checkOpen();
        List<E> result = new ArrayList<>();
        // This reads the shared store directly, so objects written inside another handle's open
        // transaction show up at once, whereas Realm isolates an instance from writes not yet
        // committed.
        for (RealmObject o : realm.store.list(clazz)) {
            boolean match = true;
            for (Predicate<Object> c : conditions) {
                if (!c.test(o)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                o.realm = realm;
                result.add((E) o);
            }
        }
        if (sortField != null) {
            Comparator<Object> natural = (a, b) -> ((Comparable) a).compareTo(b);
            Comparator<E> byField = Comparator.comparing(o -> Store.get(o, sortField), Comparator.nullsFirst(natural));
            result.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return result;
    }

    @Override
    public E get(int index) {
        return snapshot().get(index);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    @Override
    public Iterator<E> iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return Collections.unmodifiableList(snapshot()).listIterator(index);
    }

    /** Largest value of a numeric field: a Long for integer fields, a Double otherwise; null when empty. */
    public Number max(String fieldName) {
        Field f = Store.field(clazz, fieldName);
        Number max = null;
        for (E o : snapshot()) {
            Object v = Store.get(o, f);
            if (v == null) continue;
            if (!(v instanceof Number)) throw new IllegalArgumentException("Field '" + fieldName + "' is not a number");
            Number n = Store.isIntegral(v) ? (Number) ((Number) v).longValue() : (Number) ((Number) v).doubleValue();
            if (max == null || n.doubleValue() > max.doubleValue()) max = n;
        }
        return max;
    }

    @Override
    public boolean deleteAllFromRealm() {
        realm.store.checkInTransaction();
        List<E> all = snapshot();
        for (E o : all) realm.store.delete((RealmObject) o);
        return !all.isEmpty();
    }

    /** The listener runs after every commit on this Realm's store while this Realm is open. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // No Looper check is made, whereas Realm throws IllegalStateException when a listener is
        // added on a thread without a Looper.
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.checkOpen();
        realm.store.listeners.add(new Store.Listener(realm, this, listener));
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.listeners.removeIf(l -> l.source == this && l.listener == (Object) listener);
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
