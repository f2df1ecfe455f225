// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

/** Marker for model classes. */
public interface RealmModel {
}
