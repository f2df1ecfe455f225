/*
 * Checks the editor's line rules without a screen, then the paths that leave a memo unsaved.
 * detectInputMode reports BULLET when the cursor's line begins with the marker "#.", and
 * findLineStart gives the index just past the last line break before the cursor, or 0. The last
 * test runs against the launched main screen and the Realm store.
 */
package com.calravel.americano.write

import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.talmetec.AnalyticsTracker
import com.calravel.americano.ui.write.MemoViewActivity
import com.calravel.americano.ui.write.MemoViewActivity.HotKey.BULLET
import com.calravel.americano.ui.write.MemoViewActivity.HotKey.NORMAL
import com.calravel.americano.ui.write.MemoWritePresenter
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoEditorRulesTest {

    @Test
    fun detectInputModeLooksAtTheCursorsLineStart() {
        val p = MemoWritePresenter()
        // Cursor 6 ends the second line, "#.x", so the mode is BULLET; as the next case shows, a
        // cursor at the very start of such a line counts too.
        assertEquals(BULLET, p.detectInputMode("ab\n#.x", 6))
        assertEquals(BULLET, p.detectInputMode("#.x", 0))
        assertEquals(NORMAL, p.detectInputMode("#.x\nab", 6))
        assertEquals(NORMAL, p.detectInputMode("a#.", 3))
        assertEquals(NORMAL, p.detectInputMode("", 0))
    }

    @Test
    fun findLineStartIsAfterTheLastBreakBeforeTheCursor() {
        val a = Robolectric.buildActivity(MemoViewActivity::class.java).get()
        assertEquals(0, a.findLineStart("", 3))
        assertEquals(0, a.findLineStart("abc", 2))
        // The break at index 5 sits at the cursor, not before it, so the start is 3, just past the
        // break at index 2.
        assertEquals(3, a.findLineStart("ab\ncd\n", 5))
        assertEquals(6, a.findLineStart("ab\ncd\n", 6))
        assertEquals(0, a.findLineStart("ab\ncd", 0))
    }

    /** saveMemo's cancelled branch and finishWithResult's "unchanged" and unsaved-text results. */
    @Test
    fun emptyAndUnsavedMemos() {
        val main = AppLauncher.launchToMain()
        val before = listed()
        // The stub keeps every event logged since launch, so clearing it leaves only this test's
        // events for the check below.
        FirebaseAnalytics.events.clear()
        val empty = openNew(main)
        empty.menu(R.id.action_save_memo)
        assertEquals(before, listed())
        assertTrue(FirebaseAnalytics.events.any { it.second.getString(AnalyticsTracker.labelKey) == AnalyticsTracker.cancelMemoAction })
        assertEquals(MemoViewActivity.resultUnchanged, back(main, empty)!!.getIntExtra(MemoViewActivity.memoResultKey, 0))

        val typed = openNew(main)
        typed.text().setText("draft")
        assertNull(back(main, typed))
        assertTrue(alertTexts().contains(main.getString(R.string.not_save_memo)))
        assertEquals(before, listed())

        val viewed = openCard(main, 0)
        assertEquals(MemoViewActivity.resultUnchanged, back(main, viewed)!!.getIntExtra(MemoViewActivity.memoResultKey, 0))
        // Viewing a memo without editing it leaves its version at 0.
        assertEquals(0, stored()[0].version)
    }
}
