// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
