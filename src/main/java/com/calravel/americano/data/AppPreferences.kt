/*
 * Keeps the app's settings in a private SharedPreferences file named after the app name string,
 * behind typed getters and setters for install state, ID counters, theme, passcode, latest version
 * and simple mode. loadPreferences must run before any other call, because it sets the shared
 * reader and the single editor that every setter reuses. Each setter writes through that editor
 * and commits synchronously before returning.
 */
package com.calravel.americano.data

import android.content.Context
import android.content.SharedPreferences
import com.calravel.americano.R
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.helpers.ColorTheme
import java.text.SimpleDateFormat

object AppPreferences {

    private val KEY_FIRST_INSTALL = "isFirstInstall"
    private val KEY_FIRST_INSTALL_DATE = "firstInstallDate"
    private val KEY_NEW_MEMO_ID = "newMemoId"
    private val KEY_NEW_MEMO_IMAGE_ID = "newMemoImageId"
    private val KEY_HAS_PASSWD = "hasPasswd"
    private val KEY_PASSWD = "passwd"
    private val KEY_THEME = "theme"
    private val KEY_LATEST_VERSION = "latestVersion"
    private val KEY_SIMPLE_MODE = "simpleMode"

    /**
     * Both are lateinit, so reading them before loadPreferences throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    fun loadPreferences(context: Context) {
        pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
        editor = pref.edit()
    }

    /**
     * Defaults to true when the key is absent, so it stays true until markInstalled writes false.
     */
    fun isFirstInstall(): Boolean {
        return pref.getBoolean(KEY_FIRST_INSTALL, true)
    }

    fun markInstalled(context: Context) {
        editor.putBoolean(KEY_FIRST_INSTALL, false)
        editor.putString(KEY_FIRST_INSTALL_DATE,
                SimpleDateFormat(context.getString(R.string.fmt_date)).format(AppUtils.currentDate()))
        editor.commit()
    }

    /**
     * The counter starts at 0, so the first call returns 1 and the next returns 2. The committed
     * value survives restarts, so ids are not reused across runs.
     */
    fun nextMemoId(): Int {
        val newId = pref.getInt(KEY_NEW_MEMO_ID, 0) + 1
        editor.putInt(KEY_NEW_MEMO_ID, newId)
        editor.commit()
        return newId
    }

    fun nextImageId(): Int {
        val newId = pref.getInt(KEY_NEW_MEMO_IMAGE_ID, 0) + 1
        editor.putInt(KEY_NEW_MEMO_IMAGE_ID, newId)
        editor.commit()
        return newId
    }

    /**
     * Falls back to the blue theme index until setTheme stores another value.
     */
    fun getTheme(): Int = pref.getInt(KEY_THEME, ColorTheme.blueIndex)

    fun setTheme(theme: Int) {
        editor.putInt(KEY_THEME, theme)
        editor.commit()
    }

    fun hasPasscode(): Boolean = pref.getBoolean(KEY_HAS_PASSWD, false)

    /**
     * The passcode and its flag are written in one commit so hasPasscode and getPasscode stay in
     * step; clearPasscode resets both together.
     */
    fun setPasscode(passwd: String) {
        editor.putString(KEY_PASSWD, passwd)
        editor.putBoolean(KEY_HAS_PASSWD, true)
        editor.commit()
    }

    fun getPasscode(): String = pref.getString(KEY_PASSWD, "")

    fun clearPasscode() {
        editor.putString(KEY_PASSWD, "")
        editor.putBoolean(KEY_HAS_PASSWD, false)
        editor.commit()
    }

    fun getLatestVersion(): String = pref.getString(KEY_LATEST_VERSION, "1.0.0")

    fun setLatestVersion(latestVersion: String) {
        editor.putString(KEY_LATEST_VERSION, latestVersion)
        editor.commit()
    }

    fun isSimpleMode(): Boolean = pref.getBoolean(KEY_SIMPLE_MODE, false)

    fun setSimpleMode(isSimpleMode: Boolean) {
        editor.putBoolean(KEY_SIMPLE_MODE, isSimpleMode).commit()
    }

}
