/*
 * Callbacks GalleryPresenter uses to refresh the pager, select the newest image or confirm a
 * thumbnail change.
 */
package com.calravel.americano.ui.gallery

import com.calravel.americano.models.MemoImage
import com.calravel.americano.ui.MvpView
import io.realm.RealmList

interface GalleryView : MvpView {
    fun showImages(images: RealmList<MemoImage>?)
    fun showImagesAndSelectLast(images: RealmList<MemoImage>?)
    fun updateImages(images: RealmList<MemoImage>?)
    fun showThumbUpdateMessage()
}
