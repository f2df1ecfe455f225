package com.calravel.americano.ui.profile

import android.os.Bundle
import com.talmetec.AnalyticsTracker
import com.calravel.americano.R
import com.calravel.americano.ui.BaseActivity
import kotlinx.android.synthetic.main.profile_setting_layout.*

class ProfileSettingActivity : BaseActivity() {

    override val screenName: String
        get() = AnalyticsTracker.settingScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_setting_layout)
        // Runs after setContentView because the synthetic toolbar reference comes from that
        // layout.
        setupToolbar()
        // Only on first creation. After recreation Android restores the fragment it already added,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showSettingsFragment()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setupToolbar() {
        a(toolbar)
        val actionBar = f()
        if (actionBar != null) {
            actionBar.a(true)
            actionBar.c(true)
            actionBar.b(true)
            actionBar.a(R.string.setting)
        }
    }

    private fun showSettingsFragment() {
        e().a().a(R.id.setting_container, ProfileSettingFragment.Companion.createFragment()).a()
    }
}
