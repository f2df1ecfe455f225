// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
