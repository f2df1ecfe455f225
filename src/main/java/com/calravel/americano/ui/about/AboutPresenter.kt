/*
 * Fills the About view with the built-in version and the last stored latest version, then fetches
 * the remote version in the background. On a successful fetch the value is stored, shown, and
 * compared part by part with the current version to decide whether to enable the update button.
 */
package com.calravel.americano.ui.about

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.ui.BasePresenter

/**
 * Presenter for the About screen
 */
class AboutPresenter : BasePresenter<AboutView>() {

    fun updateView() {

        mvpView.apply {
            showCurrentVersion(currentVersion)
            showLatestVersion(AppPreferences.getLatestVersion())
        }

        fetchRemoteVersion()
    }

    private fun fetchRemoteVersion() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.apply {
            // 60000 is the cache expiry in seconds passed to fetch. The listener runs after
            // completion, and on failure the view keeps the stored value shown earlier.
            fetch(60000L).addOnCompleteListener(OnCompleteListener<Void> { task ->
                if (task.isSuccessful) {
                    remoteConfig.activateFetched()
                    val latestVersion = remoteConfig.getString("version")
                    AppPreferences.setLatestVersion(latestVersion)
                    mvpView.showLatestVersion(latestVersion)
                    if (isOutdated(latestVersion, currentVersion)) {
                        mvpView.enableUpdateButton()
                    }
                }
            })
        }
    }

    /**
     * Compares major, then minor, then patch as integers. For example, current 1.0.1 against
     * latest 1.1.0 returns true at the minor part, while 1.0.1 against 1.0.1 returns false.
     */
    private fun isOutdated(latestVersion: String, currentVersion: String): Boolean {
        val currentIndexes = currentVersion.split(".")
        val latestIndexes = latestVersion.split(".")

        if(currentIndexes[0].toInt() < latestIndexes[0].toInt()
                || (currentIndexes[0].toInt() == latestIndexes[0].toInt() && currentIndexes[1].toInt() < latestIndexes[1].toInt())
                || (currentIndexes[0].toInt() == latestIndexes[0].toInt() && currentIndexes[1].toInt() == latestIndexes[1].toInt()
                && currentIndexes[2].toInt() < latestIndexes[2].toInt())){
            return true
        }

        return false
    }

    val currentVersion by lazy {
        "1.0.1"
    }
}
