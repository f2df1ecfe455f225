/*
 * Keeps the single local Profile stored in Realm and supplies the id used to create it.
 * currentUserId yields either the uid from an anonymous Firebase sign-in or the default id, as a
 * Flowable, and createProfile then makes a Profile keyed by that id with a starting name. The
 * other methods look up the first stored Profile and change its counters, name, cover, memo list
 * or stickers inside a begin/commit pair on the Realm they are given. updateName is the one
 * exception, opening and closing the default Realm itself.
 */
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
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

object ProfileRepository {
    /**
     * Turns a signed-in FirebaseUser into a one-item Flowable of its uid for flatMap, and the
     * shared instance avoids building a mapper on each call.
     */
    class UidMapper : Function<FirebaseUser, Flowable<String>> {
        companion object {
            val instance = UidMapper()
        }

        override fun apply(user: FirebaseUser): Flowable<String> {
            return Flowable.just(user.uid)
        }
    }

    private var defaultId: String = "default"

    // Signs in only on a connected wifi or mobile network, otherwise falls back to the default id.
    fun currentUserId(networkInfo: NetworkInfo?, firebaseAuth: FirebaseAuth): Flowable<String> {
        // Other network types, such as ethernet, and no network at all fall back to the default id.
        if (networkInfo?.type == ConnectivityManager.TYPE_WIFI || networkInfo?.type == ConnectivityManager.TYPE_MOBILE) {
            // A wifi or mobile network that is not yet connected also falls through to the default
            // id.
            if (networkInfo.isConnected) {
                // Sign-in starts only when this Flowable is subscribed, and BUFFER holds the
                // single uid until the subscriber requests it.
                return Flowable.create(FirebaseUserSource(firebaseAuth), BackpressureStrategy.BUFFER)
                        .flatMap(UidMapper.instance)
            }
        }

        return Flowable.just(defaultId)
    }


    // Adds the default stickers that the profile does not have yet.
    fun syncStickers(realm: Realm, activity: Activity): Flowable<Boolean> {
        // A profile must already exist, because with none the !! in the filter throws as soon as
        // any default sticker is checked.
        this.getProfile(realm).let {
            StickerManager.loadDefaultStickers(activity)
                    .filter { sticker -> !it!!.stickers.any { savedSticker -> savedSticker.id == sticker.id } }
                    .forEach { sticker ->
                        StickerManager.saveStickerToProfile(realm, it!!, sticker)
                        // Each sticker missing from the profile is first saved to it and then has
                        // its assets written.
                        StickerManager.saveStickerAssets(activity, sticker)
                    }

            // The result is always true and is returned only after all the saving above has run
            // synchronously.
            return Flowable.just(true)
        }
    }

    /**
     * Only the first Profile is returned, and the result is null when none is stored.
     */
    fun getProfile(realm: Realm): Profile? = realm.where(Profile::class.java).findFirst()

    fun createProfile(realm: Realm, uid: String): Profile {
        realm.beginTransaction()
        val profile = realm.createObject(Profile::class.java, uid)
        profile.name = "Americano"
        realm.commitTransaction()

        return profile
    }

    fun incrementMemoViewCount(realm: Realm) {
        realm.beginTransaction()

        // With no profile, the count is left unchanged, but the transaction still runs.
        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            it.memoViewCount += 1
        }

        realm.commitTransaction()
    }

    /**
     * Follows the same pattern as incrementMemoViewCount, but for the created-memo counter.
     */
    fun incrementCreateMemoCount(realm: Realm) {
        realm.beginTransaction()

        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            it.createMemoCount += 1
        }

        realm.commitTransaction()
    }

    fun updateName(name: String) {
        // Opens its own default Realm and closes it after committing, so callers need not hold
        // one.
        val realm: Realm = Realm.getDefaultInstance()
        realm.beginTransaction()

        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            it.name = name
        }

        realm.commitTransaction()
        realm.close()
    }

    /**
     * Writes to the profile passed in rather than looking one up.
     */
    fun updateCoverImage(realm: Realm, profile: Profile, cover: String) {
        realm.beginTransaction()
        profile.coverImg = cover
        realm.commitTransaction()
    }

    fun updateMemoList(realm: Realm, memos: RealmResults<Memo>?) {
        val list: RealmList<Memo> = RealmList()
        // memos must be non-null, and its results are copied into a fresh RealmList that replaces
        // the profile's list.
        list.addAll(memos!!)

        val profile: Profile? = this.getProfile(realm)
        profile?.let {
            // The transaction opens only when a profile exists, so with none nothing is written.
            realm.beginTransaction()

            it.memoList = list
            it.memoViewCount += 1

            realm.commitTransaction()
        }
    }
}
