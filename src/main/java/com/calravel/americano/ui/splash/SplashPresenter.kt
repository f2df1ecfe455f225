/*
 * Runs the splash launch sequence. On first install it asks the view for storage permission, and
 * loadStickers then saves the profile, stickers, assets and sample memos before marking the app
 * installed. On later launches it syncs stickers and waits at least delayMillis before navigating.
 * Subscriptions share one CompositeDisposable and one lazily opened Realm, and releaseResources
 * frees both.
 */
package com.calravel.americano.ui.splash

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.google.firebase.auth.FirebaseAuth
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.helpers.StickerManager
import com.calravel.americano.models.Sticker
import com.calravel.americano.ui.BasePresenter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.realm.Realm
import java.util.concurrent.TimeUnit

class SplashPresenter(private val firebaseAuth: FirebaseAuth) : BasePresenter<SplashView>() {

    val disposables by lazy { CompositeDisposable() }
    val realm by lazy { Realm.getDefaultInstance() }
    private val delayMillis = 500L

    fun start(activity: Activity) {
        if (AppPreferences.isFirstInstall()) {
            mvpView?.requestStoragePermission()
        } else {
            // we need to
            // 1. sync stickers
            // 2. delay for a brief moment

            disposables.add(Flowable.zip(ProfileRepository.syncStickers(realm, activity), Flowable.timer(delayMillis, TimeUnit.MILLISECONDS), BiFunction { isSynced: Boolean, _: Long -> isSynced })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // zip emits only after both sources have emitted, so navigation comes no
                        // sooner than 500 ms after start. The Boolean sync result is passed
                        // through but not checked.
                        mvpView?.navigateToMain()
                    })
        }
    }

    override fun onStop(isFinishing: Boolean) {
        // Resources survive a stop that is not a finish, such as going to the background, so the
        // splash flow can still complete.
        if (isFinishing) {
            releaseResources()
        }
    }

    override fun onDetach() {
        releaseResources()
    }

    private fun releaseResources() {
        disposables.clear()
        // Reading realm opens a default instance if none was opened yet. The check skips the close
        // when loadStickers has already closed it.
        if (!realm.isClosed) {
            realm.close()
        }
    }

    fun loadStickers(activity: Activity) {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // zip pairs the first user id with the first sticker list, so the consumer runs only once
        // both are available.
        disposables.add(Flowable.zip(ProfileRepository.currentUserId(networkInfo, firebaseAuth),
                StickerManager.observeStickers(activity),
                BiFunction { userId: String, stickers: List<Sticker> -> Pair(userId, stickers) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { e: Pair<String, List<Sticker>> ->
                    // save profile
                    val profile = ProfileRepository.createProfile(realm, e.first)
                    e.second.forEach {
                        // save stickers to profile
                        StickerManager.saveStickerToProfile(realm, profile, it)
                        StickerManager.saveStickerAssets(activity, it)
                    }
                    MemoRepository.createSampleMemos(realm, activity, profile)
                    realm.close()
                    // The app is marked installed only after everything is saved. If an earlier
                    // step throws, the next start takes the first-install path again.
                    AppPreferences.markInstalled(activity)
                    mvpView?.navigateToMain()
                }, Consumer { e: Throwable ->
                    mvpView?.showError(e)
                }))
    }
}
