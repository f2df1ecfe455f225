// Stand-in for Realm's API (in-memory, for running on a JVM under Robolectric).
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
