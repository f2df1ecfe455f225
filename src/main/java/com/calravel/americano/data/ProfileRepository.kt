package com.calravel.americano.data

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.calravel.americano.helpers.StickerManager
import com.calravel.americano.models.Memo
import com.calravel.americano.models.Profile
import com.calravel.americano.source.FirebaseUserSource
import io.realm.o
import io.realm.s
import io.realm.y

object ProfileRepository {
    class UidMapper : io.b.d.e<FirebaseUser, io.b.c<String>> {
        companion object {
            val instance = UidMapper()
        }

        override fun a(user: FirebaseUser): io.b.c<String> {
            return io.b.c.a(user.d())
        }
    }

    /**
     * Every call made without a usable network gets this same id.
     */
    private var defaultId: String = "default"

    // Signs in only on a connected wifi or mobile network, otherwise falls back to the default id.
    fun currentUserId(networkInfo: NetworkInfo, firebaseAuth: FirebaseAuth): io.b.c<String> {
        // Other network types, such as ethernet, fall back to the default id even when connected.
        if (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.isConnected) {
                return io.b.c.a(FirebaseUserSource(firebaseAuth), io.b.a.BUFFER)
                        .a(UidMapper.instance)
            }
        }

        return io.b.c.a(defaultId)
    }


    // Adds the default stickers that the profile does not have yet.
    fun syncStickers(realm: o, activity: Activity): io.b.c<Boolean> {
        // Needs a stored profile: with none, the !! throws as soon as any default sticker is
        // checked.
        this.getProfile(realm).let {
            StickerManager.loadDefaultStickers(activity)
                    .filter { sticker -> !it!!.stickers.any { savedSticker -> savedSticker.id == sticker.id } }
                    .forEach { sticker ->
                        StickerManager.saveStickerToProfile(realm, it!!, sticker)
                        StickerManager.saveStickerAssets(activity, sticker)
                    }

            // Emits true whether or not any sticker was added.
            return io.b.c.a(true)
        }
    }

    fun getProfile(realm: o): Profile? = realm.a(Profile::class.java).a()

    fun createProfile(realm: o, uid: String): Profile {
        realm.b()
        val profile = realm.a(Profile::class.java, uid)
        profile.name = "Americano"
        realm.c()

        return profile
    }

    fun incrementMemoViewCount(realm: o) {
        realm.b()

        // With no profile, the count is left unchanged, but b() and c() still run.
        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            it.memoViewCount += 1
        }

        realm.c()
    }

    fun incrementCreateMemoCount(realm: o) {
        realm.b()

        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            it.createMemoCount += 1
        }

        realm.c()
    }

    fun updateName(name: String) {
        val realm: o = o.m()
        realm.b()

        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            it.name = name
        }

        realm.c()
    }

    fun updateCoverImage(realm: o, profile: Profile, cover: String) {
        realm.b()
        profile.coverImg = cover
        realm.c()
    }

    /**
     * memos must not be null; the !! throws before the profile is read.
     */
    fun updateMemoList(realm: o, memos: y<Memo>?) {
        val list: s<Memo> = s()
        list.addAll(memos!!)

        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            realm.b()

            it.memoList = list
            // Each memo list update also counts as one memo view.
            it.memoViewCount += 1

            realm.c()
        }
    }
}
