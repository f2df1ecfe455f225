/*
 * Writes a store at schema version 0 holding one sticker and two memos with isFilter false, then
 * opens the default Realm on it and expects every memo to end with isFilter true, after which the
 * file also opens at SCHEMA_VERSION.
 */
package com.calravel.americano.models

import com.calravel.americano.AppLauncher
import com.calravel.americano.models.data.SCHEMA_VERSION
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    @Test
    fun version0StoreIsMigratedOnOpen() {
        AppLauncher.clearStore()
        val old = Realm.getInstance(RealmConfiguration.Builder().name("americano.realm").schemaVersion(0).build())
        old.beginTransaction()
        old.createObject(Sticker::class.java)
        old.createObject(Memo::class.java, 1).isFilter = false
        old.createObject(Memo::class.java, 2).isFilter = false
        old.commitTransaction()
        // Closing the old instance lets the default configuration open the file anew and run its
        // migration.
        old.close()

        val realm = Realm.getDefaultInstance()
        assertTrue(realm.where(Memo::class.java).findAll().all { it.isFilter })
        // opens without a migration only if the configured version equals SCHEMA_VERSION
        Realm.getInstance(RealmConfiguration.Builder().name("americano.realm").schemaVersion(SCHEMA_VERSION).build())
    }
}
