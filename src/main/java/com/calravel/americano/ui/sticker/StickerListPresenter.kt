/*
 * Presenter for the sticker list. It loads the profile's stickers from the default Realm into the
 * view.
 */
package com.calravel.americano.ui.sticker

import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.ui.BasePresenter
import io.realm.Realm

class StickerListPresenter : BasePresenter<StickerListView>() {
    val realm by lazy { Realm.getDefaultInstance() }

    /**
     * The realm closes only when the screen is finishing, so it stays open across ordinary stops.
     */
    override fun onStop(isFinishing: Boolean) {
        if (isFinishing) closeRealm()
    }

    private fun closeRealm() = realm.close()

    /**
     * The view receives null when no profile exists.
     */
    fun loadStickers() = mvpView.setStickers(ProfileRepository.getProfile(realm)?.stickers)
}
