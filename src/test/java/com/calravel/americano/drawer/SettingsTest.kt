/*
 * Exercises the settings screen opened from the drawer: the simple-mode and profile-name
 * preferences and their effect on a fresh main screen, and the passcode set, change and reset
 * dialogs. For the passcode dialogs it covers validation, storage in AppPreferences and survival
 * across activity recreation. Helpers find the settings fragment by its container id and the
 * passcode dialog fragment by the lock string tag. settings must be assigned, by open() or from
 * the recreate controller, before any helper runs, and taps and confirms idle the looper.
 */
package com.calravel.americano.drawer

import android.content.DialogInterface
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.main.MainActivity
import com.calravel.americano.ui.profile.ProfileSettingActivity
import com.calravel.americano.ui.profile.ProfileSettingFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var settings: ProfileSettingActivity
    /**
     * A getter, so after recreation it finds the new fragment rather than keeping a stale one.
     */
    private val frag get() = settings.supportFragmentManager.findFragmentById(R.id.setting_container) as ProfileSettingFragment
    private fun open() { settings = AppLauncher.launchToMain().openFromDrawer(R.id.nav_setting) }
    /**
     * findPreference returns null for an unknown key, and the click then throws.
     */
    private fun tap(key: String) { frag.findPreference(key).performClick(); idle() }
    /**
     * Visibility of the set, change and reset preferences, in that order; [true, false, false]
     * means no passcode is stored.
     */
    private fun shown() = listOf("profile_set_password", "profile_change_password", "profile_reset_password")
            .map { frag.findPreference(it).isVisible }
    /**
     * Sets the text without idling, so callers wait before reading debounced validation errors.
     */
    private fun type(id: Int, text: String) = dialogView().findViewById<EditText>(id).setText(text)
    /**
     * Compares with the latest toast only, so each call must produce a new one.
     */
    private fun confirm(toast: Int) {
        dialogView().findViewById<Button>(R.id.confirm_bt).performClick(); idle()
        assertEquals(settings.getString(toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun simpleModeAndProfileNameReachTheMainScreen() {
        open()
        tap("simpleMode")
        assertTrue(AppPreferences.isSimpleMode())
        tap("profile_name")
        // This is the tag the preference support library uses for its dialog fragment.
        val dialog = (frag.fragmentManager!!.findFragmentByTag(
                "android.support.v14.preference.PreferenceFragment.DIALOG") as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText("Kim")
        // The positive button saves the text, and the idle lets the summary update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Kim", frag.findPreference("profile_name").summary)

        // A fresh MainActivity, built without an intent, has to read the stored name and mode by
        // itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
        assertEquals("Kim", main.findViewById<TextView>(R.id.profile_name_view).text.toString())
        val card = main.findViewById<RecyclerView>(R.id.recycler).getChildAt(0)
        // The first card is expected to show the "now" string as its date.
        assertEquals(settings.getString(R.string.now), card.findViewById<TextView>(R.id.tv_memo_date).text.toString())
    }

    @Test
    fun passcodeIsSetChangedAndReset() {
        open()
        // Locks the first memo directly in Realm before any passcode exists; only "set" is
        // expected to be visible.
        Realm.getDefaultInstance().apply {
            beginTransaction(); where(Memo::class.java).findFirst()!!.isLock = true; commitTransaction()
        }
        assertEquals(listOf(true, false, false), shown())

        tap("profile_set_password")
        fun error(id: Int) = dialogView().findViewById<TextInputLayout>(id).error?.toString()
        // Confirming with nothing typed yields the empty-password toast.
        confirm(R.string.empty_password)
        // Waits 900 ms of real time so the debounced check has fired; "12" is too short, and the
        // error shows on the confirm layout.
        type(R.id.input_password, "12"); idle(900)
        assertEquals(settings.getString(R.string.msg_invalid_password_length), error(R.id.confrim_password_layout))
        type(R.id.input_password, "1234"); idle(900)
        // "1234" against "1235" does not match, so the mismatch error appears on the confirm
        // layout.
        type(R.id.confrim_password, "1235"); idle(900)
        assertEquals(settings.getString(R.string.lock_passwd_error), error(R.id.confrim_password_layout))
        // Confirming a mismatch shows this toast and stores nothing.
        confirm(R.string.not_correct_password)
        assertFalse(AppPreferences.hasPasscode())
        type(R.id.confrim_password, "1234")
        confirm(R.string.correct_password_create)
        assertEquals("1234", AppPreferences.getPasscode())
        // Once a passcode exists, only change and reset are visible.
        assertEquals(listOf(false, true, true), shown())

        tap("profile_change_password")
        // A wrong old passcode, "0000", puts the match error on the old-password layout, even
        // though the new pair matches.
        type(R.id.old_password, "0000"); type(R.id.input_password, "5678"); type(R.id.confrim_password, "5678"); idle(900)
        assertEquals(settings.getString(R.string.msg_invalid_password_match), error(R.id.old_password_layout))
        confirm(R.string.not_correct_password)
        type(R.id.old_password, "1234")
        // With the right old passcode, "1234", the new "5678" replaces it.
        confirm(R.string.correct_password_change)
        assertEquals("5678", AppPreferences.getPasscode())

        tap("profile_reset_password")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button of the reset dialog is expected to clear the passcode.
        idle()
        assertFalse(AppPreferences.hasPasscode())
        val memos = Realm.getDefaultInstance().where(Memo::class.java).findAll()
        // All three memos from the first launch remain, and their lock flags are cleared.
        assertEquals(3, memos.size)
        assertTrue(memos.none { it.isLock })
        assertEquals(listOf(true, false, false), shown())
    }

    @Test
    fun passcodeDialogsOutliveRotationAndTakeFourDigits() {
        AppLauncher.launchToMain()
        // The controller is kept so that recreate() can rebuild the activity, after which settings
        // is reassigned from it.
        val controller = Robolectric.buildActivity(ProfileSettingActivity::class.java).setup()
        settings = controller.get()
        tap("profile_set_password")
        // The open dialog fragment is expected to survive recreation; dialogView finds it again by
        // tag in the new activity.
        settings = controller.recreate().get(); idle()
        type(R.id.input_password, "123"); type(R.id.confrim_password, "123")
        // Three digits pass no debounce wait; confirm itself rejects them with the length toast.
        confirm(R.string.msg_invalid_password_length)
        assertFalse(AppPreferences.hasPasscode())
        type(R.id.input_password, "1234"); type(R.id.confrim_password, "1234")
        confirm(R.string.correct_password_create)
        assertEquals(listOf(false, true, true), shown())

        tap("profile_change_password")
        settings = controller.recreate().get(); idle()
        type(R.id.old_password, "1234"); type(R.id.input_password, "567"); type(R.id.confrim_password, "567")
        confirm(R.string.msg_invalid_password_length)
        type(R.id.input_password, "5678"); type(R.id.confrim_password, "5678")
        confirm(R.string.correct_password_change)
        assertEquals("5678", AppPreferences.getPasscode())
    }

    /**
     * The cast and the !! fail when no passcode dialog fragment is shown under the lock tag.
     */
    private fun dialogView(): View =
            (settings.supportFragmentManager.findFragmentByTag(settings.getString(R.string.lock)) as DialogFragment).view!!
}
