/*
 * Sends usage events to Firebase Analytics. Each public log method packs one string into a Bundle
 * and passes it, under a fixed event name, through logEvent. Screen, action, theme color and memo
 * events use the event names Screen, NaviMenu, Theme and Memo. logMemoAction instead takes a
 * Bundle built by the caller and sends it as the MemoAction event.
 */
package com.talmetec

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsTracker {

    /**
     * Screen Name
     */
    val splashScreen = "Splash"
    val mainScreen = "Main"
    private val memoScreen = "Memo"
    val memoViewScreen = "MemoView"
    val aboutScreen = "About"
    val galleryScreen = "Gallery"
    val feedbackScreen = "Feedback"
    val settingScreen = "Setting"
    val communicateScreen = "Communicate"
    val themeScreen = "Theme"
    val stickerItemScreen="StickerItem";
    val stickerListScreen="StickerList"
    private val themeColorScreen = "Theme"
    private val colorRed = "Red"
    private val colorBlue = "Blue"
    private val colorGreen = "Green"
    private val colorYellow = "Yellow"
    private val colorPurple = "Purple"
    private val colorBlack = "Black"
    /**
     * Action Name
     */
    private val naviMenuScreen ="NaviMenu"
    val feedbackAction = "FeedBAck"
    val communityScreen = "Community"
    val themeAction = "Theme"
    //Action for "About" screen
    val aboutMenu = "About"
    //Action for "Setting" screen
    val settingMenu = "Setting"

    //Action for "Memo" screen
    val writeMemoAction="WriteMemo"
    val viewMemoAction="ViewMemo"

    //Memo Screen
    private val memoAction="MemoAction"
    val saveMemoAction="SaveMemo"
    val cancelMemoAction="CancelMEmo"
    val updateMemoAction="UpdateMEmo"


    /**
     * Action key
     */
    private val screenKey="Screen"
    val actionKey="Action"
    val labelKey="Label"

    /**
     * The getter returns false on every read, so the guard in logEvent never skips an event.
     */
    val isAnalyticsDisabled : Boolean
        get() = false

    /**
     * Maps theme color indexes 0 to 5 to color names; any other index, negatives included, gives
     * an empty string.
     */
    fun getColorName(index: Int) : String {
        when(index) {
            0 -> return colorRed
            1 -> return colorBlue
            2 -> return colorGreen
            3 -> return colorYellow
            4 -> return colorPurple
            5 -> return colorBlack
            else -> return ""
        }
    }

    private fun logEvent(context: Context, eventName: String, bundle: Bundle) {
        if( isAnalyticsDisabled ) return

        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    /**
     * The event name and the bundle key are both Screen; for example, logScreen(ctx, mainScreen)
     * sends event Screen with Screen=Main.
     */
    fun logScreen(context: Context, screenName: String) {
        val bundle = Bundle()
        bundle.putString(screenKey, screenName)
        logEvent(context, screenKey, bundle)
    }

    /**
     * Every action, whatever its value, is logged under the NaviMenu event, with the value stored
     * under Action.
     */
    fun logAction(context: Context, action: String) {
        val bundle = Bundle()
        bundle.putString(actionKey, action)
        logEvent(context, naviMenuScreen, bundle)
    }

    /**
     * Example: colorIndex 2 sends event Theme with Action=Green, while colorIndex 6 sends an empty
     * Action.
     */
    fun logThemeColor(context: Context, colorIndex: Int) {
        val bundle = Bundle()
        bundle.putString(actionKey, getColorName(colorIndex))
        logEvent(context, themeColorScreen, bundle)
    }

    fun logViewMemo(context: Context){
        val bundle = Bundle()
        bundle.putString(actionKey, viewMemoAction)
        logEvent(context, memoScreen, bundle)
    }

    fun logWriteMemo(context: Context){
        val bundle = Bundle()
        bundle.putString(actionKey, writeMemoAction)
        logEvent(context, memoScreen, bundle)
    }

    /**
     * The bundle is sent unchanged, so the caller chooses its keys and values.
     */
    fun logMemoAction(context: Context,bundle: Bundle){
        logEvent(context, memoAction, bundle)
    }
}
