/*
 * Drawer helpers. idle flushes the main looper, and tapDrawer calls MainActivity's item handler
 * directly with the real menu item. openFromDrawer checks the started intent's class and builds
 * that activity.
 */
package com.calravel.americano.drawer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import com.calravel.americano.R
import com.calravel.americano.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, after letting debounced Rx work on other threads finish for [ms]. */
fun idle(ms: Long = 0) {
    // Sleeping first lets posts from other threads reach the queue before it is drained.
    Thread.sleep(ms)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps a drawer item as the NavigationView does; returns the activity it started, if any. */
fun MainActivity.tapDrawer(id: Int): Intent? {
    onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
    idle()
    return shadowOf(this).nextStartedActivity
}

/**
 * reified T lets the intent's target class be checked, and the !! fails the test when the tap
 * started nothing.
 */
inline fun <reified T : Activity> MainActivity.openFromDrawer(id: Int): T {
    val intent = tapDrawer(id)!!
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().visible().get().also { idle() }
}
