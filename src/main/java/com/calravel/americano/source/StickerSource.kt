package com.calravel.americano.source

import android.content.Context
import com.calravel.americano.helpers.StickerManager
import com.calravel.americano.models.Sticker

class StickerSource(private val context: Context) : io.b.e<List<Sticker>> {
    override fun a(subscriber: io.b.d<List<Sticker>>) {
        if (!subscriber.b()) {
            StickerManager.loadDefaultStickers(context).let {
                // An empty default set is sent as a NullPointerException, so subscribers never
                // receive an empty list.
                if (it.isEmpty()) {
                    subscriber.a(NullPointerException("stickers is null"))
                } else {
                    subscriber.a(it)
                    subscriber.a()
                }
            }
        }
    }
}
