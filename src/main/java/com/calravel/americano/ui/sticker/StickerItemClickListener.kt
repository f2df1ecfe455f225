/*
 * A callback that receives a tapped sticker item's position and its ids.
 */
package com.calravel.americano.ui.sticker

interface StickerItemClickListener {
    fun onItemClick(position: Int, stickerId: Int, stickerItemId: Int)
}
