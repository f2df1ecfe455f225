/*
 * Maps a theme index from 0 to 5 to Android color and style resources. The three color getters
 * take the index as an argument and resolve a packaged color through ContextCompat. applyTheme
 * instead reads the stored index from AppPreferences and calls setTheme on the context.
 * selectTheme writes a new index first and then applies it, so the stored value and the active
 * style stay in step.
 */
package com.calravel.americano.helpers

import android.content.Context
import android.support.v4.content.ContextCompat
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences

class ColorTheme {

    /**
     * The color getters below match on these values, but applyTheme matches on the literals 0
     * through 5, so changing a value here without changing those literals would make the colors
     * and the style disagree.
     */
    companion object {
        val redIndex = 0
        var blueIndex = 1
        var greenIndex = 2
        var yellowIndex = 3
        var purpleIndex = 4
        var blackIndex = 5
    }

    /**
     * Returns a resolved color int, not a resource id. For example, index 2 yields
     * colorAccentGreen, and any index outside 0 to 5 falls back to the blue accent.
     */
    fun getAccentColor(context: Context, color: Int): Int {
        return when (color) {
            redIndex -> ContextCompat.getColor(context, R.color.colorAccentRed)
            blueIndex -> ContextCompat.getColor(context, R.color.colorAccentBlue)
            greenIndex -> ContextCompat.getColor(context, R.color.colorAccentGreen)
            yellowIndex -> ContextCompat.getColor(context, R.color.colorAccentYellow)
            purpleIndex -> ContextCompat.getColor(context, R.color.colorAccentPurple)
            blackIndex -> ContextCompat.getColor(context, R.color.colorAccentBlack)
            else -> ContextCompat.getColor(context, R.color.colorAccentBlue)
        }
    }

    /**
     * Same index mapping and blue fallback as getAccentColor, using the light primary shades.
     */
    fun getPrimaryLightColor(context: Context, color: Int): Int {
        return when (color) {
            redIndex -> ContextCompat.getColor(context, R.color.colorPrimaryLightRed)
            blueIndex -> ContextCompat.getColor(context, R.color.colorPrimaryLightBlue)
            greenIndex -> ContextCompat.getColor(context, R.color.colorPrimaryLightGreen)
            yellowIndex -> ContextCompat.getColor(context, R.color.colorPrimaryLightYellow)
            purpleIndex -> ContextCompat.getColor(context, R.color.colorPrimaryLightPurple)
            blackIndex -> ContextCompat.getColor(context, R.color.colorPrimaryLightBlack)
            else -> ContextCompat.getColor(context, R.color.colorPrimaryLightBlue)
        }
    }

    /**
     * Same index mapping and blue fallback, using the dark primary shades.
     */
    fun getPrimaryDarkColor(context: Context, color: Int): Int {
        return when (color) {
            redIndex -> ContextCompat.getColor(context, R.color.colorPrimaryDarkRed)
            blueIndex -> ContextCompat.getColor(context, R.color.colorPrimaryDarkBlue)
            greenIndex -> ContextCompat.getColor(context, R.color.colorPrimaryDarkGreen)
            yellowIndex -> ContextCompat.getColor(context, R.color.colorPrimaryDarkYellow)
            purpleIndex -> ContextCompat.getColor(context, R.color.colorPrimaryDarkPurple)
            blackIndex -> ContextCompat.getColor(context, R.color.colorPrimaryDarkBlack)
            else -> ContextCompat.getColor(context, R.color.colorPrimaryDarkBlue)
        }
    }

    /**
     * An index with no branch leaves the context's current theme unchanged, unlike the color
     * getters, which fall back to blue. setTheme only affects views inflated after the call.
     */
    fun applyTheme(context: Context) {
        val theme = AppPreferences.getTheme()
        when(theme) {
            0 ->  context.setTheme(R.style.MemoTimeRedTheme)
            1 -> context.setTheme(R.style.MemoTimeBlueTheme)
            2 -> context.setTheme(R.style.MemoTimeGreedTheme)
            3 -> context.setTheme(R.style.MemoTimeYellowTheme)
            4 -> context.setTheme(R.style.MemoTimePurpleTheme)
            5 -> context.setTheme(R.style.MemoTimeBlackTheme)
        }
    }

    /**
     * The preference must be written before applyTheme runs, because applyTheme reads the index
     * back from AppPreferences rather than taking this argument.
     */
    fun selectTheme(theme: Int, context: Context) {
        AppPreferences.setTheme(theme)
        applyTheme(context)
    }


}
