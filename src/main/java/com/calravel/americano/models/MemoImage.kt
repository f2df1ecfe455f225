/*
 * Realm record pairing a primary-key id with an optional local image path.
 */
package com.calravel.americano.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MemoImage(
        @PrimaryKey open var memoImageId: Int = 0,
        var localImagePath: String? = null
) : RealmObject()
