package com.calravel.americano.ui.gallery

import com.calravel.americano.models.MemoImage
import com.calravel.americano.ui.MvpView
import io.realm.s

/**
 * Calls GalleryPresenter makes after loading or changing a memo's images.
 */
interface GalleryView : MvpView {
    fun showImages(images: s<MemoImage>?)
    fun showImagesAndSelectLast(images: s<MemoImage>?)
    fun updateImages(images: s<MemoImage>?)
    fun showThumbUpdateMessage()
}
