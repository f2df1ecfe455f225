/*
 * Presenter for the sticker item screen. It reads the set id from the launching intent and hands
 * the profile's stickers to the view.
 */
package com.calravel.americano.ui.sticker

import android.content.Intent
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.ui.BasePresenter
import io.realm.Realm

class StickerItemPresenter : BasePresenter<StickerItemView>() {
    val realm by lazy { Realm.getDefaultInstance() }

    private var stickerId = -1

    /**
     * Nothing is released here, so the realm stays open.
     */
    override fun onStop(isFinishing: Boolean) { /* NOP */ }

    fun loadFromIntent(intent: Intent?) {
        intent?.let {
            // The id is -1 when the intent has no such extra.
            stickerId = intent.getIntExtra(StickerItemActivity.categoryIdKey, -1)
            mvpView.setStickers(ProfileRepository.getProfile(realm)?.stickers)
        }
    }
}
