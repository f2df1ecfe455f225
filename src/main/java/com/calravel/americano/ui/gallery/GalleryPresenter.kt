/*
 * Holds one Realm and one CompositeDisposable for the gallery screen, and turns its actions into
 * MemoRepository calls, each followed by a GalleryView update. memoId is read from the intent
 * first and used by every later call. The Realm is closed in onDetach, and the subscriptions are
 * cleared only when the activity is finishing.
 */
package com.calravel.americano.ui.gallery

import android.content.Intent
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.models.MemoImage
import com.calravel.americano.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm

class GalleryPresenter : BasePresenter<GalleryView>() {
    /**
     * Stays -1 until initWithIntent gets a non-null intent; an intent without the extra gives 0.
     */
    private var memoId = -1
    val realm by lazy { RealmFactory.createRealm() }
    val disposables by lazy { DisposablesFactory.createDisposables() }


    fun initWithIntent(intent: Intent?) {
        if (intent != null) {
            memoId = intent.getIntExtra(GalleryActivity.idKey, 0)
            // With a null intent, no images are loaded and memoId stays -1.
            mvpView.updateImages(MemoRepository.getMemoImages(realm, memoId))
        }
    }

    override fun onStop(isFinishing: Boolean) {
        if (isFinishing) {
            disposables.clear()
        }
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun addImage(imagePath: String) {
        val model = MemoRepository.findMemo(realm, memoId)
        MemoRepository.addImage(realm, model, imagePath)
        // Passes the memo's list after the add, so the view selects its last entry.
        mvpView.showImagesAndSelectLast(model.images)
    }

    fun updateThumbnail(currentImage: MemoImage) {
        MemoRepository.setThumbImage(realm, memoId, currentImage)
        mvpView.showThumbUpdateMessage()
    }

    override fun onDetach() {
        if (!realm.isClosed) {
            realm.close()
        }
    }

    fun deleteImage(currentImage: MemoImage) {
        MemoRepository.deleteImage(realm, currentImage)
        // Reloads the list after deletion; an empty result makes the view close itself.
        mvpView.showImages(MemoRepository.getMemoImages(realm, memoId))

    }

    private object DisposablesFactory {
        fun createDisposables(): CompositeDisposable {
            return CompositeDisposable()
        }
    }

    private object RealmFactory {
        fun createRealm(): Realm {
            return Realm.getDefaultInstance()
        }
    }
}
