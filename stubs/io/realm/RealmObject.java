// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

/**
 * Base class of the models. An object is managed once it is in a store; it stays the same Java
 * object, so field writes go straight to the stored data.
 */
public abstract class RealmObject implements RealmModel {
    /** The store that holds (or held) this object; null while unmanaged. */
    transient Store store;
    /** The Realm that last handed this object out; change listeners belong to it. */
    transient Realm realm;
    transient boolean deleted;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("This object is not managed by Realm");
        if (!store.all.contains(this)) throw new IllegalStateException("This object was deleted or its Realm was deleted");
        store.checkInTransaction();
        store.delete(this);
    }

    /**
     * Field writes on a managed object are never checked for a transaction here, whereas Realm
     * throws IllegalStateException outside a write transaction.
     */
    public final boolean isManaged() {
        return store != null;
    }

    /** Unmanaged objects are always valid; managed ones while they are still stored. */
    public final boolean isValid() {
        return store == null || store.all.contains(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (store == null || realm == null) throw new IllegalArgumentException("This object is not managed by Realm");
        store.listeners.add(new Store.Listener(realm, this, listener));
    }

    public final void removeAllChangeListeners() {
        if (store != null) store.listeners.removeIf(l -> l.source == this);
    }
}
