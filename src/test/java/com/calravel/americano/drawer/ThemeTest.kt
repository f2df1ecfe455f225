/*
 * Checks the six colour themes. The theme dialog opened from the drawer must list each name with
 * its light primary colour. Picking a row must store its index and recolour the main toolbar, the
 * write button and screens opened later. ColorTheme, AppUtils and AnalyticsTracker must agree, per
 * index, on colours, dialog styles and names, with fallbacks for indexes outside 0 to 5.
 */
package com.calravel.americano.drawer

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.ImageView
import android.widget.TextView
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.helpers.ColorTheme
import com.calravel.americano.ui.profile.ProfileSettingActivity
import com.talmetec.AnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun color(res: Int) = ContextCompat.getColor(app, res)
    /**
     * resolveAttribute with resolveRefs set follows references, so data holds the final colour
     * int.
     */
    private fun attr(ctx: Context, attr: Int) =
        TypedValue().also { ctx.theme.resolveAttribute(attr, it, true) }.data

    // Per theme index: name, light primary, dark primary, accent, alert dialog style.
    private val themes = listOf(
        listOf("Red", R.color.colorPrimaryLightRed, R.color.colorPrimaryDarkRed, R.color.colorAccentRed, R.style.AppCompatRedAlertDialogStyle),
        listOf("Blue", R.color.colorPrimaryLightBlue, R.color.colorPrimaryDarkBlue, R.color.colorAccentBlue, R.style.AppCompatBlueAlertDialogStyle),
        listOf("Green", R.color.colorPrimaryLightGreen, R.color.colorPrimaryDarkGreen, R.color.colorAccentGreen, R.style.AppCompatGreenAlertDialogStyle),
        listOf("Yellow", R.color.colorPrimaryLightYellow, R.color.colorPrimaryDarkYellow, R.color.colorAccentYellow, R.style.AppCompatYellowAlertDialogStyle),
        listOf("Purple", R.color.colorPrimaryLightPurple, R.color.colorPrimaryDarkPurple, R.color.colorAccentPurple, R.style.AppCompatPurpleAlertDialogStyle),
        listOf("Black", R.color.colorPrimaryLightBlack, R.color.colorPrimaryDarkBlack, R.color.colorAccentBlack, R.style.AppCompatBlackAlertDialogStyle))

    @Test
    fun chosenThemeColoursMainAndLaterScreens() {
        val main = AppLauncher.launchToMain()
        main.tapDrawer(R.id.nav_theme)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // Six rows, one for each entry in themes, whose list index is the theme index.
        assertEquals(6, list.adapter.count)
        themes.forEachIndexed { i, t ->
            val row = list.adapter.getView(i, null, list)
            assertEquals(t[0], row.findViewById<TextView>(R.id.nav_title).text)
            // Each row's icon background is a ColorDrawable in the theme's light primary colour.
            assertEquals(color(t[1] as Int), (row.findViewById<ImageView>(R.id.nav_icon).background as ColorDrawable).color)
        }

        // Clicks row 0, Red. Two seconds of looper time let delayed dismissal and recolouring run.
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.isShowing)
        // The stored index equals the clicked row.
        assertEquals(0, AppPreferences.getTheme())
        assertEquals(color(R.color.colorPrimaryLightRed), (main.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(color(R.color.colorAccentRed), main.findViewById<FloatingActionButton>(R.id.write_bt).backgroundTintList!!.defaultColor)

        // Opened after the change, to show that a screen created later takes the colours through
        // its theme attributes.
        val later = main.openFromDrawer<ProfileSettingActivity>(R.id.nav_setting)
        assertEquals(color(R.color.colorPrimaryLightRed), attr(later, R.attr.colorPrimary))
        assertEquals(color(R.color.colorAccentRed), attr(later, R.attr.colorAccent))
    }

    @Test
    fun themeIndexMapsToColoursStylesAndNames() {
        AppLauncher.clearStore()
        val colors = ColorTheme()
        themes.forEachIndexed { i, t ->
            assertEquals(color(t[1] as Int), colors.getPrimaryLightColor(app, i))
            assertEquals(color(t[2] as Int), colors.getPrimaryDarkColor(app, i))
            assertEquals(color(t[3] as Int), colors.getAccentColor(app, i))
            assertEquals(t[0], AnalyticsTracker.getColorName(i))
            // Stored before getAlertDialogTheme and applyTheme because both read the stored index.
            AppPreferences.setTheme(i)
            assertEquals(t[4], AppUtils.getAlertDialogTheme())
            // Starts from the platform Theme so that the asserted attributes can only come from
            // applyTheme.
            val ctx = ContextThemeWrapper(app, android.R.style.Theme).also { AppUtils.applyTheme(it) }
            assertEquals(color(t[1] as Int), attr(ctx, R.attr.colorPrimary))
            assertEquals(color(t[3] as Int), attr(ctx, R.attr.colorAccent))
        }
        // Out of range: blue colours, no dialog style, no name.
        assertEquals(color(R.color.colorAccentBlue), colors.getAccentColor(app, 6))
        assertEquals(color(R.color.colorPrimaryLightBlue), colors.getPrimaryLightColor(app, -1))
        assertEquals(color(R.color.colorPrimaryDarkBlue), colors.getPrimaryDarkColor(app, 6))
        assertEquals("", AnalyticsTracker.getColorName(6))
        // Index 6 is out of range, and 0 is expected, meaning no dialog style.
        AppPreferences.setTheme(6)
        assertEquals(0, AppUtils.getAlertDialogTheme())
    }
}
