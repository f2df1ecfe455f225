/*
 * Realm record for one memo, holding its timestamps, attached images, up to three stickers, status
 * flags and text. The public thumbImage property wraps the stored _thumbImage field, so reads fall
 * back to the images list when no thumbnail was set.
 */
package com.calravel.americano.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * id starts at -1 and serves as the Realm primary key.
 */
open class Memo(
        @PrimaryKey open var id: Int = -1,
        var createDateTime: Date? = null,
        var modifyDateTime: Date? = null,
        var recentViewDateTime: Date? = null,
        var images: RealmList<MemoImage> = RealmList(),
        var _thumbImage: MemoImage? = null,
        var sticker_1: StickerItem? = null,
        var sticker_2: StickerItem? = null,
        var sticker_3: StickerItem? = null,
        var version: Int = 0,
        var weight: Int = 0,
        var archive: Boolean = false,
        var isFavorite: Boolean = false,
        var memo: String = "",
        var isLock: Boolean = false,
        var viewCount: Int = 0,
        var isSample: Boolean = false,
        var isExpand: Boolean = false,
        var isFilter: Boolean = true
) : RealmObject() {
    // Falls back to an image from the list when no thumbnail was set explicitly
    var thumbImage: MemoImage?
        get() {
            // Example: with no explicit thumbnail and images [a, b, c], the getter returns c, the
            // last entry. An empty list gives null.
            return _thumbImage ?: when {
                this.images.isEmpty() -> null
                else -> this.images.last()
            }
        }
        set(value) {
            // Assigning null clears the explicit choice, so later reads fall back to the images
            // list again.
            _thumbImage = value
        }
}
