package com.calravel.americano.models

import io.realm.RealmObject
import io.realm.annotations.Index

/**
 * The index speeds lookups but is not a primary key, so duplicate ids are allowed.
 */
open class MemoImage(
        @Index open var memoImageId: Int = 0,
        var localImagePath: String? = null
) : RealmObject()
