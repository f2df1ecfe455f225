/*
 * Provides one ColorTheme per AppComponent, so every injection site shares the same theme
 * settings.
 */
package com.calravel.americano.di.module

import com.calravel.americano.helpers.ColorTheme
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ThemeModule {

    @Singleton
    @Provides
    fun provideThemeSettings(): ColorTheme = ColorTheme()
}
