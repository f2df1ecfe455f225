/*
 * Callbacks SplashPresenter uses to drive the splash screen.
 */
package com.calravel.americano.ui.splash

import com.calravel.americano.ui.MvpView

interface SplashView : MvpView {

    fun requestStoragePermission()

    fun navigateToMain()

    fun showError(error: Throwable?)
}
