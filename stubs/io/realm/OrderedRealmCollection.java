// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    boolean isValid();

    boolean isManaged();

    /** Deletes every element from the store; returns true if anything was deleted. */
    boolean deleteAllFromRealm();
}
