/*
 * Shows the About screen with the built-in version, the newest known version, and an update button
 * that opens this app's store listing. The toolbar and button handler are set up first. The
 * activity then attaches itself to its presenter and asks it to fill the view. The presenter calls
 * back through showCurrentVersion, showLatestVersion and enableUpdateButton, and the last of these
 * is called only when a newer version is found.
 */
package com.calravel.americano.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView
import com.talmetec.AnalyticsTracker
import com.calravel.americano.R
import com.calravel.americano.ui.BaseActivity

class AboutActivity : BaseActivity(), AboutView {
    /**
     * Created on first use in onCreate, so each activity instance gets its own presenter.
     */
    val aboutPresenter by lazy { AboutPresenter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_fragment)
        setupToolbar()
        setupUpdateButton()
        // attachView must run before updateView, because updateView reads the attached view.
        aboutPresenter.apply {
            attachView(this@AboutActivity)
            updateView()
        }
    }

    override fun getScreenName(): String {
        return AnalyticsTracker.aboutScreen
    }

    private fun setupUpdateButton() {
        findViewById<Button>(R.id.update_bt).setOnClickListener {
            val marketIntent = Intent(Intent.ACTION_VIEW)
            // The market scheme with this package's id points the store at the running app itself;
            // the button only responds once enableUpdateButton has enabled it.
            marketIntent.setData(Uri.parse("market://details?id=" + packageName))
            startActivity(marketIntent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun showCurrentVersion(currentVersion: String) {
        findViewById<TextView>(R.id.aboutAppVersionValue).setText(currentVersion)
    }

    override fun showLatestVersion(latestVersion: String) {
        findViewById<TextView>(R.id.lastestAppVersionValue).setText(latestVersion)
    }

    override fun enableUpdateButton() {
        findViewById<Button>(R.id.update_bt).setEnabled(true)
    }

    private fun setupToolbar() {
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle(R.string.about_title)
        }
    }

}
