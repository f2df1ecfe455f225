/*
 * Checks two rules. ProfileRepository.currentUserId must give the anonymous user's uid only for a
 * connected Wi-Fi or mobile network and "default" in every other case. StickerSource must fail
 * with NullPointerException, emitting nothing, when the default sticker JSON is an empty array.
 */
package com.calravel.americano.data

import android.content.ContextWrapper
import android.content.res.AssetManager
import android.net.ConnectivityManager.*
import android.net.NetworkInfo
import android.os.Looper
import com.calravel.americano.source.StickerSource
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LaunchRulesTest {

    @Test
    fun userIdSignsInOnlyOnConnectedWifiOrMobile() {
        val auth = FirebaseAuth.getInstance()
        // Subscribes, idles the main looper so work posted there runs, then requires exactly one
        // value; single() throws for zero values or several.
        fun id(info: NetworkInfo?): String {
            val ids = ProfileRepository.currentUserId(info, auth).test()
            shadowOf(Looper.getMainLooper()).idle()
            return ids.values().single()
        }
        // Only the type and the connected state vary between calls; the subtype is fixed at 0 and
        // availability at true.
        fun id(type: Int, connected: Boolean) = id(ShadowNetworkInfo.newInstance(null, type, 0, true,
                if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
        // Signs in before any id() call, so the connected cases have a uid to return.
        val uid = auth.signInAnonymously().result!!.user.uid
        // In order: connected Wi-Fi and connected mobile give the uid, disconnected Wi-Fi and
        // disconnected mobile give "default", connected Ethernet also gives "default", and a null
        // NetworkInfo gives "default".
        assertEquals(listOf(uid, uid, "default", "default", "default", "default"),
                listOf(id(TYPE_WIFI, true), id(TYPE_MOBILE, true), id(TYPE_WIFI, false), id(TYPE_MOBILE, false), id(TYPE_ETHERNET, true), id(null)))
    }

    @Test
    fun emptyDefaultStickerSetIsAnError() {
        // Writes a minimal apk zip whose only asset is stickers/default_sticker.json holding "[]",
        // which the AssetManager below loads through addAssetPath.
        val apk = File.createTempFile("assets", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/stickers/default_sticker.json")); it.write("[]".toByteArray())
        }
        val assets = AssetManager().apply { addAssetPath(apk.path) }
        // Only getAssets is overridden, so StickerSource reads the zip while every other call
        // still goes to the application.
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assets
        }
        // The test subscriber requires that no item arrives before the NullPointerException.
        Flowable.create(StickerSource(context), BackpressureStrategy.BUFFER).test()
                .assertNoValues().assertError(NullPointerException::class.java)
    }
}
