package com.calravel.americano.ui.profile

import android.os.Bundle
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
    val realm: Realm by lazy { Realm.m() }

    lateinit var profileCategory: PreferenceCategory
    lateinit var setPasswordPref: Preference
    lateinit var changePasswordPref: Preference
    lateinit var resetPasswordPref: Preference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        e(R.xml.settings)

        // "simpleMode" must be a boolean preference, or the newValue cast throws.
        val simpleMode = a().b("simpleMode")
        simpleMode.a(Preference.OnPreferenceChangeListener { preference, newValue ->
            AppPreferences.setSimpleMode(newValue as Boolean)
            true
        })

        val profileName = a().b("profile_name")
        val profile = ProfileRepository.getProfile(realm)
        // Throws if no profile is stored; this screen assumes one exists.
        profileName.a(profile!!.name)
        profileName.a(Preference.OnPreferenceChangeListener { _, value ->
            ProfileRepository.updateName(value as String)
            profileName.a(value)
            true
        })

        // Each key must exist in R.xml.settings with this type, or the cast throws.
        profileCategory = a().b("profile_category") as PreferenceCategory
        setPasswordPref = a().b("profile_set_password") as Preference
        changePasswordPref = a().b("profile_change_password") as Preference
        resetPasswordPref = a().b("profile_reset_password") as Preference
        // Must follow the assignments above: it reads all three lateinit fields and would throw
        // before they are set.
        updatePasswordPrefs()

        setPasswordPref.a(Preference.OnPreferenceClickListener { preference ->
            val newFragment = SetPasswordDialog.newInstance(this@ProfileSettingFragment)
            newFragment.a(0, AppUtils.getAlertDialogTheme())
            // The cast throws if this fragment is hosted by any other activity.
            newFragment.a((o() as ProfileSettingActivity).e(), o().getString(R.string.lock))
            true
        })

        changePasswordPref.a(Preference.OnPreferenceClickListener { preference ->
            val newFragment = ChangePasswordDialog.newInstance(this@ProfileSettingFragment)
            newFragment.a(0, AppUtils.getAlertDialogTheme())
            newFragment.a((o() as ProfileSettingActivity).e(), o().getString(R.string.lock))
            true
        })

        resetPasswordPref.a(Preference.OnPreferenceClickListener { preference ->
            val builder = AlertDialog.Builder(o(), AppUtils.getAlertDialogTheme())
            builder.b(R.string.reset_passwd_msg)
            builder.a(R.string.reset_passwd)
            builder.a(R.string.confirm) { _, _ ->
                AppPreferences.clearPasscode()
                MemoRepository.deleteLockedMemos(realm)
                updatePasswordPrefs()
            }
            builder.b(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            builder.c()
            true
        })
    }

    /**
     * hasPasscode() is read fresh each time. The set option gets the opposite flag from change and
     * reset.
     */
    private fun updatePasswordPrefs() {
        setPasswordPref.a(!AppPreferences.hasPasscode())
        changePasswordPref.a(AppPreferences.hasPasscode())
        resetPasswordPref.a(AppPreferences.hasPasscode())
    }

    override fun refresh() {
        updatePasswordPrefs()
    }

    companion object {

        fun createFragment(): ProfileSettingFragment {
            return ProfileSettingFragment()
        }
    }
}
