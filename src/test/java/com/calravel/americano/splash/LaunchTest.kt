/*
 * Tests the splash screen's start-up. On a first launch it asks for external storage writing and,
 * once granted, creates the profile, default sticker sets and sample memos before starting
 * MainActivity; when refused it shows a dialog and creates nothing. A later launch adds back a
 * missing default sticker set and waits 500 ms on the computation scheduler before going on.
 * askedSplash and answer play the permission prompt, and awaitNext waits for the started activity.
 */
package com.calravel.americano.splash

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.main.MainActivity
import com.calravel.americano.ui.splash.SplashActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private fun askedSplash(): SplashActivity {
        // Clearing the store makes this a first launch, the case in which the splash asks for the
        // permission.
        AppLauncher.clearStore()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), shadowOf(splash).lastRequestedPermission.requestedPermissions)
        shadowOf(splash).nextStartedActivity // the system's permission prompt
        return splash
    }

    private fun answer(splash: Activity, result: Int) {
        val asked = shadowOf(splash).lastRequestedPermission
        // The permission is granted in the shadow application only for a granted answer; either
        // way the result goes to the request code the splash used.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(splash.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
    }

    private fun awaitNext(splash: Activity): Intent {
        // Polls for up to 10 s of real time, advancing the main looper 10 ms and sleeping 10 ms
        // each round, until the splash has started an activity, which must be MainActivity.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            shadowOf(splash).nextStartedActivity?.let { assertEquals(MainActivity::class.java.name, it.component!!.className); return it }
            Thread.sleep(10)
        }
        throw AssertionError("no activity started")
    }

    @Test
    fun firstLaunchGrantedSetsUpProfileStickersAndSamples() {
        FirebaseAnalytics.events.clear()
        val splash = askedSplash()
        answer(splash, PackageManager.PERMISSION_GRANTED)
        val main = Robolectric.buildActivity(MainActivity::class.java, awaitNext(splash)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        val profile = ProfileRepository.getProfile(Realm.getDefaultInstance())!!
        // The profile takes the signed-in Firebase user's uid as its id.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, profile.id)
        assertEquals(listOf(0, 1, 2), profile.stickers.map { it.id })
        // Sticker images are expected as files under the app's external files directory, one
        // folder per set.
        val dir = File(main.getExternalFilesDir(null), "stickers/items_0")
        assertTrue(File(dir, "item_12.png").isFile && File(dir, "thumb.png").isFile)
        val memos = Realm.getDefaultInstance().where(Memo::class.java).findAll()
        assertEquals(4, memos.size)
        // Three of the four samples carry a first sticker and one carries a single image that is
        // also its thumbnail.
        assertEquals(3, memos.count { it.sticker_1 != null })
        assertEquals(1, memos.count { it.images.size == 1 && it.thumbImage != null })
        assertFalse(AppPreferences.isFirstInstall())
        assertEquals(4, main.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)

        // J28: each screen logs its name, an action its event
        main.findViewById<View>(R.id.write_bt).performClick()
        // Each event becomes name:value, taking the Screen parameter or else Action, so the
        // splash, the main screen and the write button read as three entries.
        val logged = FirebaseAnalytics.events.map { it.first + ":" + (it.second.getString("Screen") ?: it.second.getString("Action")) }
        assertEquals(listOf("Screen:Splash", "Screen:Main", "Memo:WriteMemo"), logged)
    }

    @Test
    fun firstLaunchDeniedShowsRationaleAndCreatesNothing() {
        val splash = askedSplash()
        answer(splash, PackageManager.PERMISSION_DENIED)
        shadowOf(Looper.getMainLooper()).idle()
        // A refusal shows the rationale dialog, leaves no profile, keeps the first-install flag
        // and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(ProfileRepository.getProfile(Realm.getDefaultInstance()))
        assertTrue(AppPreferences.isFirstInstall())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterLaunchAddsMissingDefaultSetsAndWaits500ms() {
        AppLauncher.launchToMain()
        val realm = Realm.getDefaultInstance()
        val profile = ProfileRepository.getProfile(realm)!!
        // Removing set 2 leaves a gap that the next launch is expected to fill.
        realm.beginTransaction(); profile.stickers.removeAt(2); realm.commitTransaction()

        val clock = TestScheduler()
        // A TestScheduler stands in for the computation scheduler so the splash delay moves only
        // when the test advances it: at 499 ms nothing has started, at 500 ms MainActivity starts.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            clock.advanceTimeBy(499, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(splash).nextStartedActivity)
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
            awaitNext(splash)
        } finally {
            // Resetting in finally restores the normal schedulers for later tests even when an
            // assertion fails.
            RxJavaPlugins.reset()
        }
        // profile is a managed object, so it reads the sticker sets as the relaunch left them.
        assertEquals(listOf(0, 1, 2), profile.stickers.map { it.id })
    }
}
