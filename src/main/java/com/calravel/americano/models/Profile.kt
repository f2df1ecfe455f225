/*
 * Realm record for a user profile, keyed by a string id with a default value. It owns lists of
 * memos and stickers and keeps counters for memos created and viewed.
 */
package com.calravel.americano.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Profile(
        @PrimaryKey open var id: String = "geust",
        var name: String = "Americano",
        var email: String = "",
        var passwd: String = "",
        var profileImg: String = "",
        var coverImg: String = "",
        var memoList: RealmList<Memo> = RealmList(),
        var createMemoCount: Int = 0,
        var memoViewCount: Int = 0,
        var stickers: RealmList<Sticker> = RealmList()
) : RealmObject()
