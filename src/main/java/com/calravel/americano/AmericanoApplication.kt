/*
 * Sets up the app's process-wide services at startup. It builds the dependency graph, starts crash
 * reporting, loads saved preferences and sets the default Realm database configuration, in that
 * order.
 */
package com.calravel.americano

import android.support.multidex.MultiDexApplication
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.di.component.AppComponent
import com.calravel.americano.di.component.DaggerDataComponent
import com.calravel.americano.di.module.AppModule
import com.calravel.americano.di.module.ThemeModule
import com.calravel.americano.models.data.AmericanoModule
import com.calravel.americano.models.data.Migration
import com.calravel.americano.models.data.SCHEMA_VERSION
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

class AmericanoApplication : MultiDexApplication() {
    /**
     * Set by initDagger during onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        initDagger()
        initCrashlytics()
        initSettings()
        initRealm()
    }

    private fun initRealm() {
        // Realm.init must run before any RealmConfiguration is built or the default configuration
        // is set.
        Realm.init(this)
        // Stores data in americano.realm, limited to the classes in AmericanoModule; when the
        // file's schema version is older than SCHEMA_VERSION, Migration upgrades it.
        val config = RealmConfiguration.Builder().name("americano.realm").schemaVersion(SCHEMA_VERSION).modules(AmericanoModule()).migration(Migration()).build()
        Realm.setDefaultConfiguration(config)
    }

    private fun initDagger() {
        component = DaggerDataComponent.builder()
                .appModule(AppModule(this))
                .themeModule(ThemeModule())
                .build()
    }

    private fun initCrashlytics() {
        Fabric.with(this, Crashlytics())
    }

    private fun initSettings() {
        AppPreferences.loadPreferences(applicationContext)
    }
}
