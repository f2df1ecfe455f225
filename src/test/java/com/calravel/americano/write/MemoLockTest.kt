/*
 * Covers locking a memo from the editor and opening a locked memo from the list. With no passcode
 * yet, the lock menu shows a fragment with two password fields, whose checks answer by toast. Once
 * AppPreferences holds a passcode, both the lock menu and a locked card ask for it in an alert
 * with one text field. The lock flag lives on the memo's Realm row, which the tests read through
 * live objects.
 */
package com.calravel.americano.write

import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.ui.write.MemoViewActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemoLockTest {

    /**
     * Collects every EditText under v, depth first; enterPasscode expects exactly one, or single()
     * throws.
     */
    private fun edits(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> listOf()
    }

    private fun enterPasscode(code: String) {
        val dialog = alert()
        edits(dialog.window.decorView).single().setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    @Test
    fun lockFromEditor() { // J14, LockDialog's and the passcode dialog's checks
        val main = AppLauncher.launchToMain()
        val editor = openCard(main, 0)
        val memo = stored()[0]
        editor.menu(R.id.action_lock)
        // The lock dialog is taken to be the most recently added fragment.
        val lock = editor.supportFragmentManager.fragments.last() as DialogFragment
        val view = lock.dialog.window.decorView
        fun confirm(first: String, second: String): String {
            view.findViewById<EditText>(R.id.input_password).setText(first)
            view.findViewById<EditText>(R.id.confrim_password).setText(second)
            view.findViewById<View>(R.id.confirm_bt).performClick(); idle()
            return ShadowToast.getTextOfLatestToast()
        }

        assertEquals(editor.getString(R.string.empty_password), confirm("", ""))
        assertEquals(editor.getString(R.string.not_correct_password), confirm("1234", "1235"))
        // Two matching digits are still rejected for length, while four digits pass below.
        assertEquals(editor.getString(R.string.msg_invalid_password_length), confirm("12", "12"))
        // None of the rejected entries stored a passcode.
        assertFalse(AppPreferences.hasPasscode())
        assertEquals(editor.getString(R.string.correct_password_create), confirm("1234", "1234"))
        assertEquals("1234", AppPreferences.getPasscode())
        assertTrue(memo.isLock) // setting the passcode locks the memo

        editor.menu(R.id.action_lock)
        enterPasscode("9999")
        assertTrue(memo.isLock)
        val screen = texts(editor.window.decorView)
        // A wrong code leaves the memo locked and puts the error text and a retry text on screen.
        assertTrue(screen.containsAll(listOf(editor.getString(R.string.not_correct_password), editor.getString(R.string.retry))))

        editor.menu(R.id.action_lock)
        enterPasscode("1234")
        assertFalse(memo.isLock)
        assertTrue(texts(editor.window.decorView).contains(editor.getString(R.string.unlock_message)))
    }

    @Test
    fun lockedCardAsksFirst() { // J14
        val main = AppLauncher.launchToMain()
        AppPreferences.setPasscode("1234")
        val memo = stored()[1]
        MemoRepository.toggleLock(Realm.getDefaultInstance(), memo)
        // Rebinding the list lets card 1 pick up the lock set just above.
        main.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler).adapter!!.notifyDataSetChanged()

        tapCard(main, 1)
        // Tapping a locked card starts nothing until the right passcode is entered.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        enterPasscode("1234")
        val opened = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MemoViewActivity.openMemoType, opened.getIntExtra(MemoViewActivity.memoTypeKey, 0))
        assertEquals(memo.id, opened.getIntExtra(MemoRepository.idKey, 0))
        // The view is counted once the memo opens after the passcode.
        assertEquals(1, memo.viewCount)
    }
}
