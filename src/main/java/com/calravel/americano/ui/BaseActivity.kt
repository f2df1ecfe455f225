/*
 * Base screen that applies the app theme, then logs the subclass's screen name to analytics when
 * created. It also offers long toasts from a string or a resource id, and a view lookup that
 * memoizes results in a map created on first use.
 */
package com.calravel.americano.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.talmetec.AnalyticsTracker
import com.calravel.americano.helpers.AppUtils

abstract class BaseActivity : AppCompatActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    abstract fun getScreenName(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the theme is in place before the activity sets up its
        // window.
        AppUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        trackScreen(getScreenName())
    }

    fun trackScreen(screenName: String) {
        AnalyticsTracker.logScreen(this, screenName)
    }

    fun showMessage(message: String) {
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    fun showMessageRes(messageRes: Int) {
        Toast.makeText(
            this,
            messageRes,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * A lookup that returned null stores null, so the next call searches the view hierarchy again.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
