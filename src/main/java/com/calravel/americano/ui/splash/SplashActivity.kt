/*
 * Shows the launch screen tinted with the theme's light primary color and hands control to
 * SplashPresenter. The presenter calls back through SplashView. requestStoragePermission either
 * loads stickers at once or waits for onRequestPermissionsResult. navigateToMain opens
 * MainActivity with a shared-element transition and closes this screen. The presenter is attached
 * before start and detached in onDestroy.
 */
package com.calravel.americano.ui.splash

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.RelativeLayout
import com.talmetec.AnalyticsTracker
import com.google.firebase.auth.FirebaseAuth
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.PhotoHelper
import com.calravel.americano.helpers.ColorTheme
import com.calravel.americano.permission.PermissionHelper
import com.calravel.americano.ui.BaseInjectActivity
import com.calravel.americano.ui.main.MainActivity
import javax.inject.Inject

class SplashActivity : BaseInjectActivity(), SplashView {

    @Inject internal lateinit var context: Context
    @Inject internal lateinit var themeManager: ColorTheme
    @Inject internal lateinit var firebaseAuth: FirebaseAuth
    @Inject lateinit var presenter: SplashPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_layout)
        // Attached before start so that mvpView is not null when start calls
        // requestStoragePermission straight away on first install.
        presenter.attachView(this)

        val rl = findViewById<RelativeLayout>(R.id.rl_splash)
        val color = themeManager.getPrimaryLightColor(this, AppPreferences.getTheme())

        rl.setBackgroundColor(color)
        presenter.start(this)
    }

    override fun injectDependencies() {
        component.inject(this)
    }

    override fun getScreenName(): String {
        return AnalyticsTracker.splashScreen
    }

    override fun navigateToMain() {
        // rl_splash is the shared element, and the transition pairs it with a view that carries
        // the transition_splash name.
        val options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.rl_splash), getString(R.string.transition_splash))
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        android.support.v4.app.ActivityCompat.startActivity(this, intent, options.toBundle())
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not come back here.
        finish()
    }


    override fun onDestroy() {
        // Detaching first releases the presenter's subscriptions and Realm, so no pending callback
        // reaches this finishing activity.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showError(error: Throwable?) {
        showMessage(error.toString())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        if (requestCode == PhotoHelper.permissionRequest) {
            // Only the first result is read because requestStoragePermission asks for a single
            // permission. An empty array counts as denied and shows the rationale dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.loadStickers(this)
            } else {
                PermissionHelper.showRationaleDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun requestStoragePermission() {
        // A true result loads stickers right away. Otherwise loading waits for
        // onRequestPermissionsResult with the same request code.
        if (PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PhotoHelper.permissionRequest)) {
            presenter.loadStickers(this)
        }
    }
}
