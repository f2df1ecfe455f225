/*
 * Builds the settings screen from R.xml.settings and wires each preference to AppPreferences,
 * ProfileRepository or MemoRepository. Profile name changes are written and reflected in the
 * summary at once. The three passcode preferences are shown or hidden by updatePasswordPrefs from
 * AppPreferences.hasPasscode, both on creation and whenever refresh is called. Set and change open
 * dialogs that get this fragment, while reset asks for confirmation, clears the passcode, deletes
 * locked memos and then updates the visibility.
 */
package com.calravel.americano.ui.profile

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceCategory
import android.support.v7.preference.PreferenceFragmentCompat
import com.calravel.americano.R
import com.calravel.americano.listeners.Refreshable
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.ui.dialogs.ChangePasswordDialog
import com.calravel.americano.ui.dialogs.SetPasswordDialog
import io.realm.Realm

class ProfileSettingFragment : PreferenceFragmentCompat(), Refreshable {
    /**
     * Opened on first access and used for the profile read and for deleting locked memos.
     */
    val realm: Realm by lazy { Realm.getDefaultInstance() }

    /**
     * Assigned in onCreatePreferences; refresh or updatePasswordPrefs before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileCategory: PreferenceCategory
    lateinit var setPasswordPref: Preference
    lateinit var changePasswordPref: Preference
    lateinit var resetPasswordPref: Preference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)

        val simpleMode = preferenceManager.findPreference("simpleMode")
        simpleMode.setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener { preference, newValue ->
            AppPreferences.setSimpleMode(newValue as Boolean)
            // Returning true lets the preference keep and persist the new value.
            true
        })

        val profileName = preferenceManager.findPreference("profile_name")
        val profile = ProfileRepository.getProfile(realm)
        // Requires a stored profile; the !! throws if there is none.
        profileName.summary = profile!!.name
        profileName.setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener { _, value ->
            ProfileRepository.updateName(value as String)
            profileName.summary = value
            true
        })

        profileCategory = preferenceManager.findPreference("profile_category") as PreferenceCategory
        setPasswordPref = preferenceManager.findPreference("profile_set_password") as Preference
        changePasswordPref = preferenceManager.findPreference("profile_change_password") as Preference
        resetPasswordPref = preferenceManager.findPreference("profile_reset_password") as Preference
        // Called only after the three passcode preferences are assigned, since it reads all of
        // them.
        updatePasswordPrefs()

        setPasswordPref.setOnPreferenceClickListener(Preference.OnPreferenceClickListener { preference ->
            val newFragment = SetPasswordDialog.create(this@ProfileSettingFragment)
            newFragment.setStyle(DialogFragment.STYLE_NORMAL, AppUtils.getAlertDialogTheme())
            newFragment.show((activity as ProfileSettingActivity).supportFragmentManager, activity!!.getString(R.string.lock))
            true
        })

        changePasswordPref.setOnPreferenceClickListener(Preference.OnPreferenceClickListener { preference ->
            val newFragment = ChangePasswordDialog.create(this@ProfileSettingFragment)
            newFragment.setStyle(DialogFragment.STYLE_NORMAL, AppUtils.getAlertDialogTheme())
            newFragment.show((activity as ProfileSettingActivity).supportFragmentManager, activity!!.getString(R.string.lock))
            true
        })

        resetPasswordPref.setOnPreferenceClickListener(Preference.OnPreferenceClickListener { preference ->
            val builder = AlertDialog.Builder(activity!!, AppUtils.getAlertDialogTheme())
            builder.setMessage(R.string.reset_passwd_msg)
            builder.setTitle(R.string.reset_passwd)
            builder.setPositiveButton(R.string.confirm) { _, _ ->
                AppPreferences.clearPasscode()
                MemoRepository.deleteLockedMemos(realm)
                updatePasswordPrefs()
            }
            builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            builder.show()
            true
        })
    }

    private fun updatePasswordPrefs() {
        // Exactly one state shows: set alone without a passcode, change and reset together with
        // one.
        setPasswordPref.isVisible = !AppPreferences.hasPasscode()
        changePasswordPref.isVisible = AppPreferences.hasPasscode()
        resetPasswordPref.isVisible = AppPreferences.hasPasscode()
    }

    /**
     * Re-reads the passcode state, so the visible preferences follow a passcode set or changed
     * elsewhere.
     */
    override fun refresh() {
        updatePasswordPrefs()
    }

    companion object {

        fun createFragment(): ProfileSettingFragment {
            return ProfileSettingFragment()
        }
    }
}
