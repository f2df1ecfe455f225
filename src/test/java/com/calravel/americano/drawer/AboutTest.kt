/*
 * Opens the About screen from the drawer with a remote-config file naming a chosen latest version.
 * It then checks the installed version, the shown latest version, the stored preference, and
 * whether the update button is enabled and opens the store page. The remoteconfig.file property
 * selects that file; its original value is read when the test instance is created and put back
 * after each test.
 */
package com.calravel.americano.drawer

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.ui.about.AboutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    /**
     * Read before any test changes it; an unset property would fail here, because the field is a
     * non-null String.
     */
    private val shipped: String = System.getProperty("remoteconfig.file")

    @After
    fun restoreRemote() { System.setProperty("remoteconfig.file", shipped) }

    /**
     * Lazy, so the app launches only inside openAbout, after the property for the first case has
     * been set.
     */
    private val main by lazy { AppLauncher.launchToMain() }

    /** With no version given, the values that ship with the stand-in are served. */
    private fun openAbout(remoteVersion: String?): AboutActivity {
        // A given version becomes a temporary file holding the single line "version=<value>",
        // while null restores the original path.
        System.setProperty("remoteconfig.file", remoteVersion?.let {
            File.createTempFile("remote", ".properties").apply { deleteOnExit(); writeText("version=$it\n") }.path } ?: shipped)
        return main.openFromDrawer(R.id.nav_about)
    }

    @Test
    fun showsVersionsAndOpensMarketWhenNewer() {
        val about = openAbout("1.0.2")
        // The installed version is expected to be 1.0.1, so a remote 1.0.2 counts as newer.
        assertEquals("1.0.1", about.findViewById<TextView>(R.id.aboutAppVersionValue).text.toString())
        assertEquals("1.0.2", about.findViewById<TextView>(R.id.lastestAppVersionValue).text.toString())
        assertEquals("1.0.2", AppPreferences.getLatestVersion())
        about.findViewById<Button>(R.id.update_bt).apply { assertEquals(true, isEnabled) }.performClick()
        val market = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=" + about.packageName, market.dataString)
    }

    @Test
    fun updateIsOfferedOnlyForANewerVersion() {
        // Against the installed 1.0.1: "1.1.0" is newer, so the button is enabled; null keeps the
        // original file, whose latest value is shown as 1.0.1, so it is disabled; "1.0.0" is
        // older, so it is disabled. The main screen is launched once and About is reopened for
        // each case.
        for ((remote, newer) in listOf("1.1.0" to true, null to false, "1.0.0" to false)) {
            val about = openAbout(remote)
            assertEquals(remote, newer, about.findViewById<Button>(R.id.update_bt).isEnabled)
            assertEquals(remote ?: "1.0.1", about.findViewById<TextView>(R.id.lastestAppVersionValue).text.toString())
        }
    }
}
