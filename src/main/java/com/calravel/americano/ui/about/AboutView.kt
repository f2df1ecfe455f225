/*
 * Callbacks the About presenter uses to push version text and enable updating.
 */
package com.calravel.americano.ui.about

import com.calravel.americano.ui.MvpView

/**
 * View callbacks for the About screen
 */
interface AboutView : MvpView {
    fun showCurrentVersion(currentVersion: String)
    fun showLatestVersion(latestVersion: String)
    fun enableUpdateButton()
}
