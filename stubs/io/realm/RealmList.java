// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A plain list field of a model. Its RealmObject elements become stored when the owning object
 * is stored and a transaction commits.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    /** The store of the object holding this list; null while unmanaged. */
    transient Store store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(objects.length);
        Collections.addAll(this, objects);
    }

    @Override
    public boolean isValid() {
        // This is always true, whereas Realm reports a managed list as invalid once its Realm is
        // closed or its owning object is deleted.
        return true;
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    /** Deletes every stored element from its store, then empties the list. */
    @Override
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (Object e : new ArrayList<>(this)) {
            if (e instanceof RealmObject) {
                RealmObject o = (RealmObject) e;
                if (o.store != null && o.store.all.contains(o)) {
                    o.store.checkInTransaction();
                    o.store.delete(o);
                }
            }
        }
        clear();
        return any;
    }
}
