/*
 * Extends the base screen with dependency injection. onCreate first runs the base theme and
 * tracking, then calls the subclass's injectDependencies. The activity component is built from the
 * application's component the first time component is read, and that same instance is reused
 * afterward.
 */
package com.calravel.americano.ui

import android.os.Bundle
import android.view.View

import com.calravel.americano.AmericanoApplication
import com.calravel.americano.di.component.ActivityComponent
import com.calravel.americano.di.component.AppComponent
import com.calravel.americano.di.component.DaggerActivityComponent
import com.calravel.americano.di.module.ActivityModule

abstract class BaseInjectActivity : BaseActivity() {

    /**
     * Lazy, so the component is not built until first read, which happens no earlier than
     * injectDependencies.
     */
    private val componentLazy = lazy {
        DaggerActivityComponent.builder()
            .appComponent(appComponent)
            .activityModule(ActivityModule(this))
            .build()
    }
    private var viewCache2: HashMap<Int, View?>? = null

    /**
     * Injection follows super.onCreate, so the theme and tracking run before injected fields are
     * set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies()
    }

    abstract fun injectDependencies()

    /**
     * Throws a ClassCastException if the application is not an AmericanoApplication.
     */
    val appComponent: AppComponent get() = (application as AmericanoApplication).component

    /**
     * Uses its own map, separate from the base class cache.
     */
    override fun findViewCached(id: Int): View? {
        if (viewCache2 == null) viewCache2 = HashMap()
        var view: View? = viewCache2!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache2!![id] = view
        }
        return view
    }

    val component: ActivityComponent get() = componentLazy.value
}
