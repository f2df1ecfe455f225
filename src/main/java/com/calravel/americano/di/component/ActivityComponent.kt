/*
 * Dagger component scoped to activities. It depends on AppComponent, so it reuses that component's
 * Context, ColorTheme and FirebaseAuth, and it adds ActivityModule. Its inject methods fill the
 * @Inject fields of the four listed activities.
 */
package com.calravel.americano.di.component

import com.calravel.americano.di.module.ActivityModule
import com.calravel.americano.ui.main.MainActivity
import com.calravel.americano.ui.splash.SplashActivity
import com.calravel.americano.ui.sticker.StickerItemActivity
import com.calravel.americano.ui.sticker.StickerListActivity
import dagger.Component

@Component(dependencies = arrayOf(AppComponent::class), modules = arrayOf(ActivityModule::class))
interface ActivityComponent : AppComponent {

    fun inject(target: MainActivity)
    fun inject(target: SplashActivity)
    fun inject(target: StickerItemActivity)
    fun inject(target: StickerListActivity)
}
