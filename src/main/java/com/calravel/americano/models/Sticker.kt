/*
 * Realm-persisted sticker set whose defaults allow no-argument construction; Gson fills items from
 * the JSON key "items".
 */
package com.calravel.americano.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Items lives in a RealmList so set entries persist with the set.
 */
open class Sticker(
    var id: Int = -1,
    var alias: String = "default",
    var title: String = "default",
    var thumbnail: String = "",
    var author: String = "",
    var price: Int = 0,
    var isEnable: Boolean = false,
    @SerializedName("items") var items: RealmList<StickerItem> = RealmList()) : RealmObject()
