/*
 * Singleton root Dagger component built from AppModule and ThemeModule. Its provision methods
 * expose Context, ColorTheme and FirebaseAuth to dependent components such as ActivityComponent.
 */
package com.calravel.americano.di.component

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.calravel.americano.di.module.AppModule
import com.calravel.americano.di.module.ThemeModule
import com.calravel.americano.helpers.ColorTheme
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AppModule::class, ThemeModule::class))
interface AppComponent {

    fun provideContext(): Context
    fun provideThemeSettings(): ColorTheme
    fun provideFirebaseAuth(): FirebaseAuth
}
