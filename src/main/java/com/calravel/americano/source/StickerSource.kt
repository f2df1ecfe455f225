/*
 * Emits the full default sticker list as one item and completes, loading the list synchronously
 * when subscribed.
 */
package com.calravel.americano.source

import android.content.Context
import com.calravel.americano.helpers.StickerManager
import com.calravel.americano.models.Sticker
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class StickerSource(private val context: Context) : FlowableOnSubscribe<List<Sticker>> {
    override fun subscribe(subscriber: FlowableEmitter<List<Sticker>>) {
        if (!subscriber.isCancelled) {
            StickerManager.loadDefaultStickers(context).let {
                if (it.isEmpty()) {
                    // An empty list is reported as an error instead of being emitted, so
                    // subscribers never receive zero stickers.
                    subscriber.onError(NullPointerException("stickers is null"))
                } else {
                    subscriber.onNext(it)
                    subscriber.onComplete()
                }
            }
        }
    }
}
