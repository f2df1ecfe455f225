/*
 * Groups app-wide helpers: showing and hiding the soft keyboard, turning "#." markers in text into
 * bullet images, mapping the saved theme index (0 to 5) to a theme, dialog style or accent color,
 * showing passcode dialogs that report to a MemoListener, and sorting a millisecond span into a
 * relative time unit. Every theme-dependent method reads AppPreferences.getTheme() on each call,
 * so a changed preference takes effect on the next call. The two passcode dialogs reuse
 * getAlertDialogTheme and showKeyboard, and applyBullets depends on
 * BulletLinkMovementMethod.bulletPrefix.
 */
package com.calravel.americano.helpers

import android.app.Activity
import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.style.ImageSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calravel.americano.R
import com.calravel.americano.listeners.MemoListener
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.dialogs.LockDialog
import java.util.Calendar
import java.util.Date

object AppUtils {

    
    /**
     * These are fixed lengths, not calendar-aware: a month is always 30 days and a year 365, so a
     * 31-day span counts as 1 month.
     */
    private val MINUTE_MS = 60 * 1000L
    private val HOUR_MS = 60 * MINUTE_MS
    private val DAY_MS = 24 * HOUR_MS
    private val WEEK_MS = 7 * DAY_MS
    private val MONTH_MS = 30 * DAY_MS
    private val YEAR_MS = 365 * DAY_MS

    /**
     * Each constant is a single shared instance, so value is shared state: toRelativeTime
     * overwrites it on every call, and a unit returned earlier shows the newer count. The value of
     * Now is never written and stays 0.
     */
    enum class RelativeTimeUnit(val labelRes: Int, var value: Long = 0L) {
        Now(R.string.now),
        Minute(R.string.fmt_minute),
        Hour(R.string.fmt_hour),
        Day(R.string.fmt_day),
        Week(R.string.fmt_week),
        Month(R.string.fmt_month),
        Year(R.string.fmt_year)
    }

    fun hideKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun showKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Lays an ImageSpan of the bullet drawable over every occurrence of bulletPrefix, and the
     * marker characters stay in the text underneath. view.text must already be a Spannable, for
     * example set with BufferType.SPANNABLE, or the cast throws. For "#.a\n#.b" the spans cover
     * 0..2 and 4..6.
     */
    fun applyBullets(view: TextView, context: Context){
        var bulletNumIndex: Int = -1
        val strContent = view.text.toString()

        do{
            // The first search passes -1, which indexOf treats as 0. Later searches start just
            // past the previous match, and the loop ends when indexOf returns -1.
            bulletNumIndex = strContent.indexOf(BulletLinkMovementMethod.bulletPrefix, bulletNumIndex)
            if(bulletNumIndex != -1){
                val styleText = view.text as Spannable
                val d = ContextCompat.getDrawable(context, R.drawable.bullet)
                // The bounds must be set because ImageSpan draws the drawable at its bounds. A
                // fresh drawable is fetched for each match.
                d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)

                var span = ImageSpan(d, ImageSpan.ALIGN_BASELINE)
                // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the marker join the span,
                // but not text inserted at its end.
                styleText.setSpan(span, bulletNumIndex, bulletNumIndex + BulletLinkMovementMethod.bulletPrefix.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                bulletNumIndex = bulletNumIndex + BulletLinkMovementMethod.bulletPrefix.length
            }
        } while (bulletNumIndex != -1)
    }

    /**
     * Only indexes 0 to 5 change the theme, and any other value leaves the context's current
     * theme. setTheme affects only views inflated afterwards.
     */
    fun applyTheme(context: Context) {
        when (AppPreferences.getTheme()) {
            0 -> context.setTheme(R.style.MemoTimeRedTheme)
            1 -> context.setTheme(R.style.MemoTimeBlueTheme)
            2 -> context.setTheme(R.style.MemoTimeGreedTheme)
            3 -> context.setTheme(R.style.MemoTimeYellowTheme)
            4 -> context.setTheme(R.style.MemoTimePurpleTheme)
            5 -> context.setTheme(R.style.MemoTimeBlackTheme)
        }
    }

    /**
     * Returns 0 for an index outside 0 to 5. AlertDialog.Builder and setStyle then fall back to
     * their default theme.
     */
    fun getAlertDialogTheme(): Int {
        var theme = 0
        when (AppPreferences.getTheme()) {
            0 -> theme = R.style.AppCompatRedAlertDialogStyle
            1 -> theme = R.style.AppCompatBlueAlertDialogStyle
            2 -> theme = R.style.AppCompatGreenAlertDialogStyle
            3 -> theme = R.style.AppCompatYellowAlertDialogStyle
            4 -> theme = R.style.AppCompatPurpleAlertDialogStyle
            5 -> theme = R.style.AppCompatBlackAlertDialogStyle
        }
        return theme
    }

    /**
     * Uses the same index mapping as applyTheme. It returns 0, a fully transparent color, when the
     * index is outside 0 to 5.
     */
    fun getAccentColor(context: Context): Int {
        var color = 0
        when (AppPreferences.getTheme()) {
            0 -> color = ContextCompat.getColor(context, R.color.colorAccentRed)
            1 -> color = ContextCompat.getColor(context, R.color.colorAccentBlue)
            2 -> color = ContextCompat.getColor(context, R.color.colorAccentGreen)
            3 -> color = ContextCompat.getColor(context, R.color.colorAccentYellow)
            4 -> color = ContextCompat.getColor(context, R.color.colorAccentPurple)
            5 -> color = ContextCompat.getColor(context, R.color.colorAccentBlack)
        }
        return color
    }

    /**
     * With a passcode set, a correct entry goes to onPasscodeAccepted and a wrong one goes
     * to onPasscodeRejected. Without a passcode, LockDialog is shown instead.
     */
    fun showLockDialog(activity: AppCompatActivity, memo: Memo, listener: MemoListener) {
        if (AppPreferences.hasPasscode()) {
            val builder = AlertDialog.Builder(activity, AppUtils.getAlertDialogTheme())
            val customLayout = activity.layoutInflater.inflate(R.layout.lcok_password_layout, null)
            val editText = customLayout.findViewById(R.id.input) as EditText
            // Input is numeric and masked, and LengthFilter caps it at 4 characters.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            editText.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            editText.filters = arrayOf(InputFilter.LengthFilter(4))

            // params is the same object just assigned to layoutParams, so the margins set in
            // applyLockMargins take effect without assigning it again.
            val params = editText.layoutParams as LinearLayout.LayoutParams
            applyLockMargins(params, activity)

            // The entry must exactly equal the stored passcode string. Both outcomes go to the
            // listener, and AlertDialog closes after either button by default.
            builder.setTitle(R.string.password)
                .setView(customLayout)
                .setPositiveButton(R.string.confirm) { dialog, id ->
                    if (AppPreferences.getPasscode() == editText.text.toString()) {
                        listener.onPasscodeAccepted(memo)
                    } else {
                        listener.onPasscodeRejected(memo)
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, id ->
                    dialog.dismiss()
                }

            builder.show()
            // Posting delays the keyboard request until the dialog's window is shown and the
            // EditText can take focus.
            editText.post({ showKeyboard(activity, editText) })
        } else {
            // The listener is set on the fragment before show so the dialog can report back to it.
            val dialog = LockDialog.newInstance()
            (dialog as LockDialog).listener = listener
            dialog.setStyle(DialogFragment.STYLE_NORMAL, getAlertDialogTheme())
            dialog.show(activity.supportFragmentManager, activity.getString(R.string.lock))
        }
    }

    private fun applyLockMargins(params: LinearLayout.LayoutParams, activity: Activity) {
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        val margin = activity.resources.getDimensionPixelSize(R.dimen.lock_side_margin)
        params.leftMargin = margin
        params.rightMargin = margin
    }

    /**
     * Follows the same flow as showLockDialog, but uses a bare EditText with no inflated layout or
     * margins. The title reads Unlock for a locked memo and Lock otherwise.
     */
    fun showUnlockDialog(activity: AppCompatActivity, memo: Memo, listener: MemoListener) {
        if (AppPreferences.hasPasscode()) {
            val builder = AlertDialog.Builder(activity, AppUtils.getAlertDialogTheme())

            val editText = EditText(activity)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            editText.filters = arrayOf(InputFilter.LengthFilter(4))

            builder.setTitle(if (memo.isLock) R.string.unlock else R.string.lock)
                .setView(editText)
                .setPositiveButton(R.string.confirm) { dialog, id ->
                    if (AppPreferences.getPasscode() == editText.text.toString()) {
                        listener.onPasscodeAccepted(memo)
                    } else {
                        listener.onPasscodeRejected(memo)
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, id ->
                    dialog.dismiss()
                }

            builder.show()
            editText.post({ showKeyboard(activity, editText) })
        } else {
            val dialog = LockDialog.newInstance()
            (dialog as LockDialog).listener = listener
            dialog.setStyle(DialogFragment.STYLE_NORMAL, AppUtils.getAlertDialogTheme())
            dialog.show(activity.supportFragmentManager, activity.getString(R.string.lock))
        }
    }

    /**
     * when takes the first branch that matches, so a boundary value goes to the smaller unit:
     * exactly MINUTE_MS gives Now, and exactly HOUR_MS gives Minute with value 60. For 90 minutes
     * (5,400,000 ms) the result is Hour with value 1, because integer division drops the
     * remainder. Negative input matches no range and falls through to Year.
     */
    fun toRelativeTime(`val`: Long): AppUtils.RelativeTimeUnit {
        return when (`val`) {
            in 0..MINUTE_MS -> {
                AppUtils.RelativeTimeUnit.Now
            }
            in MINUTE_MS..HOUR_MS -> {
                val relativeTimeUnit = AppUtils.RelativeTimeUnit.Minute
                relativeTimeUnit.value = `val` / MINUTE_MS
                relativeTimeUnit
            }
            in HOUR_MS..DAY_MS -> {
                val relativeTimeUnit = AppUtils.RelativeTimeUnit.Hour
                relativeTimeUnit.value = `val` / HOUR_MS
                relativeTimeUnit
            }
            in DAY_MS..WEEK_MS -> {
                val relativeTimeUnit = AppUtils.RelativeTimeUnit.Day
                relativeTimeUnit.value = `val` / DAY_MS
                relativeTimeUnit
            }
            in WEEK_MS..MONTH_MS -> {
                val relativeTimeUnit = AppUtils.RelativeTimeUnit.Week
                relativeTimeUnit.value = `val` / WEEK_MS
                relativeTimeUnit
            }
            in MONTH_MS..YEAR_MS -> {
                val relativeTimeUnit = AppUtils.RelativeTimeUnit.Month
                relativeTimeUnit.value = `val` / MONTH_MS
                relativeTimeUnit
            }
            else -> {
                val relativeTimeUnit = AppUtils.RelativeTimeUnit.Year
                relativeTimeUnit.value = `val` / YEAR_MS
                relativeTimeUnit
            }
        }
    }

    fun currentDate(): Date {
        // The returned Date is the current instant, and Calendar's time zone does not change it.
        return Calendar.getInstance().getTime()
    }


}
