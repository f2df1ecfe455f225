/*
 * Helpers for moving between screens. open builds the child activity that a caller started for a
 * result, and back feeds the child's result code and data to the caller. shown reads, by
 * reflection, what Glide was last asked to load into a view. Each step idles the main looper so
 * posted work finishes before assertions run.
 */
package com.calravel.americano

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Moves between activities as the system does: starts what was started for a result, returns results. */
object Flow {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the activity `caller` last started for a result. */
    fun <T : Activity> open(caller: Activity, cls: Class<T>): Pair<Intent, T> {
        // Takes the caller's pending for-result start, and throws NullPointerException if the
        // caller started nothing for a result.
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(cls, intent).setup().visible().get().also { idle() }
    }

    /** Hands `child`'s result (for `request`) back to `caller`. */
    fun back(caller: Activity, request: Intent, child: Activity) {
        // request should be the intent returned by open, because receiveResult looks up the
        // request by that intent.
        shadowOf(caller).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /**
     * Reads a private field by name, and throws NoSuchFieldException when the class does not
     * declare it.
     */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** What Glide was last asked to load into the view (the full request when it has a thumbnail). */
    fun shown(view: ImageView): Any? =
            field(view.tag.let { if (it.javaClass.simpleName == "ThumbnailRequestCoordinator") field(it, "full") else it }, "model")
}
