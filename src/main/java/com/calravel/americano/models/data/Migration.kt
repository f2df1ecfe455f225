/*
 * Upgrades a stored Realm schema step by step; a database at version 0 has Sticker's desc field
 * removed and gains a Memo isFilter field.
 */
package com.calravel.americano.models.data

import io.realm.DynamicRealm
import io.realm.RealmMigration

class Migration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        var oldVersion = oldVersion
        val schema = realm.schema

        if (oldVersion == 0L) {
            schema.get("Sticker").removeField("desc")
            // Existing Memo rows get isFilter set to true rather than the default false.
            schema.get("Memo").addField("isFilter", Boolean::class.java).transform { it.set("isFilter", true) }
            // Advancing the local version lets later version checks chain.
            oldVersion++
        }
    }
}
