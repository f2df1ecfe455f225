/*
 * Hosts the settings screen: it inflates the layout, sets the toolbar as action bar with an up
 * button and settings title, and adds ProfileSettingFragment on first creation.
 */
package com.calravel.americano.ui.profile

import android.os.Bundle
import com.talmetec.AnalyticsTracker
import com.calravel.americano.R
import com.calravel.americano.ui.BaseActivity
import android.support.v7.widget.Toolbar

class ProfileSettingActivity : BaseActivity() {

    override fun getScreenName(): String = AnalyticsTracker.settingScreen

    /**
     * Read on each use, so it needs setContentView to have run first.
     */
    private val toolbar get() = findViewCached(R.id.toolbar) as Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_setting_layout)
        // Runs after setContentView because the toolbar lookup reads that
        // layout.
        setupToolbar()
        // After recreation the fragment manager restores the fragment already added, so adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showSettingsFragment()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle(R.string.setting)
        }
    }

    private fun showSettingsFragment() {
        supportFragmentManager.beginTransaction().add(R.id.setting_container, ProfileSettingFragment.createFragment()).commit()
    }
}
