/*
 * Realm-persisted single sticker entry, stored inside a Sticker's items list.
 */
package com.calravel.americano.models

import io.realm.RealmObject

open class StickerItem(
    var pk_Id: String = "",
    var id: Int = 0,
    var categoryId: Int = 0,
    var name: String = "",
    var path: String = "") : RealmObject()
