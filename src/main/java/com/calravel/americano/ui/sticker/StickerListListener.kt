/*
 * A callback that receives the id of the chosen sticker set.
 */
package com.calravel.americano.ui.sticker

interface StickerListListener {
    fun onStickerSelected(id: Int)
}
