/*
 * Dagger module that holds an Activity but declares no @Provides methods.
 */
package com.calravel.americano.di.module

import android.app.Activity
import dagger.Module

@Module
class ActivityModule(private val activity: Activity)
