/*
 * A view contract that accepts the profile's sticker sets, which may be null.
 */
package com.calravel.americano.ui.sticker

import com.calravel.americano.models.Sticker
import com.calravel.americano.ui.MvpView
import io.realm.RealmList

interface StickerItemView : MvpView {
    fun setStickers(stickers: RealmList<Sticker>?)
}
