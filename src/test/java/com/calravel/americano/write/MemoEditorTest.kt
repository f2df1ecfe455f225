/*
 * Walks the editor's user journeys end to end: each test launches the main screen with its
 * starting memos, opens the editor through the shared steps, then checks both the screens and the
 * Realm rows. Weights order the list, and the expectations assume four starting memos weighted 3
 * down to 0 from the top. A new memo takes one above the highest weight, while saving an edit or
 * deleting a memo renumbers the list.
 */
package com.calravel.americano.write

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.ui.write.MemoViewActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class MemoEditorTest {
    /**
     * Keeps the first word of each entry, cut at a space or '!', plus its weight, so "Swipe
     * left|1" gives "Swipe|1". Every text must hold a space or a '!'; otherwise the whole entry is
     * kept in front of the weight.
     */
    private fun heads() = listed().map { it.substringBefore(' ').substringBefore('!') + "|" + it.substringAfterLast('|') }

    @Test
    fun writeNewMemo() { // J4
        val main = AppLauncher.launchToMain()
        val editor = openNew(main)
        editor.text().setText("Buy milk")
        editor.menu(R.id.action_save_memo)
        val result = back(main, editor)!!

        assertEquals(MemoViewActivity.resultCreated, result.getIntExtra(MemoViewActivity.memoResultKey, 0))
        assertEquals(5, result.getIntExtra(MemoRepository.idKey, 0))
        // The new memo is on top at weight 4, one above the highest starting weight of 3.
        assertEquals(listOf("Buy milk|4"), listed().take(1))
        assertEquals(5, stored()[0].id)
        tapCard(main, 0) // the first card is the new memo
        assertEquals("Buy milk", started(main).text().text.toString())
    }

    @Test
    fun openMemo() { // J5
        val main = AppLauncher.launchToMain()
        val memo = stored()[2]
        val seen = memo.recentViewDateTime
        // Lets the clock move, so the view time set on opening is strictly later than the one read
        // here.
        SystemClock.sleep(5)
        val editor = openCard(main, 2)

        // memo is a live Realm object, so it shows the counts the editor wrote on opening.
        assertEquals(1, memo.viewCount)
        assertEquals(1, ProfileRepository.getProfile(Realm.getDefaultInstance())!!.memoViewCount)
        assertTrue(memo.recentViewDateTime!!.after(seen))
        assertEquals(memo.memo, editor.text().text.toString())
        assertEquals(false, editor.text().isCursorVisible) // view mode
        val format = SimpleDateFormat(editor.getString(R.string.fmt_date))
        assertEquals(format.format(memo.modifyDateTime), editor.findViewById<TextView>(R.id.tv_modify_date).text)
        assertEquals("1", editor.findViewById<TextView>(R.id.tv_view_count).text)
        assertEquals("0", editor.findViewById<TextView>(R.id.tv_edit_count).text)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_photo).visibility)
    }

    @Test
    fun editMemo() { // J6
        val main = AppLauncher.launchToMain()
        val editor = openCard(main, 2)
        val text = editor.text()
        val t = SystemClock.uptimeMillis()
        // A down and an up at one spot, 50 ms apart, form a tap. Advancing the looper by 500 ms
        // then runs whatever the tap posted with a delay.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(text.isCursorVisible) // edit mode
        text.append(" too")
        editor.menu(R.id.action_save_memo)

        // The edited memo, card 2, moves to the top at weight 3, and the others renumber to 2, 1
        // and 0.
        assertEquals(listOf("Add|3", "Welcome|2", "Swipe|1", "Shopping|0"), heads())
        assertEquals(1, stored()[0].version)
        assertTrue(stored()[0].memo.endsWith(" too"))
        assertEquals(MemoViewActivity.resultUpdated, back(main, editor)!!.getIntExtra(MemoViewActivity.memoResultKey, 0))
    }

    @Test
    fun deleteMemo() { // J7
        val main = AppLauncher.launchToMain()
        val editor = openCard(main, 1)
        editor.menu(R.id.action_delete)
        alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // Card 1 is gone, and the remaining weights close up to 2, 1 and 0.
        assertEquals(listOf("Welcome|2", "Add|1", "Shopping|0"), heads())
        assertTrue(editor.isFinishing)

        openNew(main).menu(R.id.action_delete)
        assertTrue(alertTexts().contains(main.getString(R.string.empty_memo)))

        // back on the list after the last memo is deleted, the empty view shows (J3)
        val realm = Realm.getDefaultInstance()
        // Deletes every memo but the top one straight from Realm in a single transaction, so the
        // next delete empties the list.
        realm.beginTransaction(); stored().drop(1).forEach { it.deleteFromRealm() }; realm.commitTransaction()
        val last = openCard(main, 0)
        last.menu(R.id.action_delete)
        alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        com.calravel.americano.Flow.back(main, last.intent, last)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun shareFromEditor() { // J13
        val main = AppLauncher.launchToMain()
        val editor = openNew(main)
        editor.text().setText("To share")
        editor.menu(R.id.action_share)

        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("To share"))
        // Sharing also stores the text as a new memo on top.
        assertEquals("To share|4", listed()[0])
    }

    @Test
    fun bulletList() { // J15
        val editor = openNew(AppLauncher.launchToMain())
        val text = editor.text()
        val bullet = editor.findViewById<View>(R.id.edit_mode_bullet_add_bt)
        // Inserts at the cursor, so the editor reacts to each change as it would to typing.
        fun type(s: String) = text.text.insert(text.selectionStart, s)
        fun state() = text.text.toString() + "|" + editor.presenter.inputMode

        bullet.performClick()
        assertEquals("#.|BULLET", state())
        // The marker "#." is covered by a single ImageSpan over its two characters.
        assertEquals(0 to 2, text.text.getSpans(0, 2, ImageSpan::class.java).single().let { text.text.getSpanStart(it) to text.text.getSpanEnd(it) })
        type("a"); type("\n")
        assertEquals("#.a\n#.|BULLET", state()) // Enter continues the list
        type("\n")
        assertEquals("#.a\n|NORMAL", state()) // Enter on an empty marker ends it
        type("b"); bullet.performClick()
        assertEquals("#.a\n#.b|BULLET", state()) // the marker goes to the start of the cursor's line
        bullet.performClick()
        assertEquals("#.a\nb|NORMAL", state())
        bullet.performClick()
        // Removing only the '.' at index 5 of "#.a\n#.b" would leave "#b"; instead the whole
        // marker goes, and "#.a\nb" remains.
        text.setSelection(6); text.text.delete(5, 6) // backspace on the marker
        assertEquals("#.a\nb|NORMAL", state())
        // Removing the 'a' leaves the cursor at 2 on the line "#.", which begins with the marker.
        text.setSelection(3); text.text.delete(2, 3) // back to the marker's line: bullet mode again
        assertEquals("#.\nb|BULLET", state())
        text.setSelection(4); bullet.performClick() // off on a last line shorter than a marker
        assertEquals("#.\nb|NORMAL", state())
        bullet.performClick() // the button still answers
        assertEquals("#.\n#.b|BULLET", state())
    }

    @Test
    fun shareIntoApp() { // J27
        AppLauncher.launchToMain()
        val photo = Uri.parse("content://media/external/images/1")
        // An incoming share stores a new memo on top at once; the four shares here get weights 4,
        // 5, 6 and 7 in turn.
        start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words"))
        assertEquals("Shared words|4", listed()[0])

        start(Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo))
        // The image's URI string is kept as its local path.
        assertEquals(listOf(photo.toString()), stored()[0].images.map { it.localImagePath })
        start(Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, photo).putExtra(Intent.EXTRA_TEXT, "Caption"))
        assertEquals("Caption" to 1, stored()[0].let { it.memo to it.images.size })

        start(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(photo, Uri.parse("file:///b.jpg"))))
        assertEquals(listOf(photo.toString(), "file:///b.jpg"), stored()[0].images.map { it.localImagePath })
        assertEquals(listOf(7, 6, 5, 4), stored().take(4).map { it.weight })
    }
}
