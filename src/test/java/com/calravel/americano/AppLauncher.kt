/*
 * Drives the app in Robolectric from an emptied store through the splash screen to MainActivity,
 * then prints the memo cards it finds. launchToMain first clears the store, then grants
 * permissions, then creates the splash screen, and finally polls for the activity it starts; other
 * tests reuse it and clearStore.
 */
package com.calravel.americano

import android.Manifest
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.calravel.americano.ui.main.MainActivity
import com.calravel.americano.ui.splash.SplashActivity
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The host's part: starts the app as the launcher does (the manifest's Application, then
 * SplashActivity with storage permission granted) through to MainActivity, and prints its cards.
 * Run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AppLauncher {

    @Test
    fun launch() {
        val main = launchToMain()
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        println("MainActivity shows ${recycler.adapter!!.itemCount} memo cards:")
        // itemCount is the adapter's total, while this loop prints only the children actually laid
        // out, so the 2000dp screen height decides how many lines appear.
        for (i in 0 until recycler.childCount) {
            println("- " + recycler.getChildAt(i).findViewById<TextView>(R.id.memo).text.toString().replace("\n", " / "))
        }
    }

    companion object {
        /** Empties the in-memory store, which lives as long as the test process. */
        fun clearStore() {
            // Realm refuses to delete a file while an instance of that configuration is open, so
            // this must run before anything opens it.
            Realm.deleteRealm(RealmConfiguration.Builder().name("americano.realm").build())
        }

        /** A first launch: runs the main looper until the splash screen starts its next activity. */
        fun launchToMain(): MainActivity {
            clearStore()
            // Granted before the splash activity is created, so it finds the permissions already
            // held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Polls for up to 10 seconds of wall time. Each round sleeps 10 ms so background
            // threads can post, then advances the main looper 100 ms so delayed posts fire. next
            // stays null if the splash screen never starts anything.
            val deadline = System.currentTimeMillis() + 10_000
            var next = shadowOf(splash).nextStartedActivity
            while (next == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                next = shadowOf(splash).nextStartedActivity
            }
            // MainActivity is built with the exact intent the splash screen started, so it sees
            // the same extras.
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
            // Idles once more so the work MainActivity posts during setup runs before the caller
            // reads its views.
            shadowOf(Looper.getMainLooper()).idle()
            return main
        }
    }
}
