/*
 * Hands out one shared LinkMovementMethod instance through the companion object, and each
 * getMovementMethod call first overwrites the stored context with the one passed in. bulletPrefix
 * is the marker that AppUtils.applyBullets turns into bullet images.
 */
package com.calravel.americano.helpers

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

class BulletLinkMovementMethod private constructor() : LinkMovementMethod() {

    companion object {

        val bulletPrefix = "#."
        private var context: Context? = null

        private val defaultInstance = BulletLinkMovementMethod()

        fun getMovementMethod(c: Context): MovementMethod? {
            applyContext(c)
            return defaultInstance
        }

        private fun applyContext(context: Context) {
            BulletLinkMovementMethod.context = context
        }
    }
}
