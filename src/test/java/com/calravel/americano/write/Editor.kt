/*
 * Drives the memo editor under Robolectric as a user would: openNew and openCard tap the main
 * screen, take the intent it started for a result and build MemoViewActivity from it, and back
 * passes the editor's result to the main screen. Steps that post work end with idle(), so the list
 * and the store are current before the next assertion. stored() reads the default Realm directly,
 * leaving out the row with id -1 and archived memos.
 */
package com.calravel.americano.write

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calravel.americano.R
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.main.MainActivity
import com.calravel.americano.ui.write.MemoViewActivity
import io.realm.Realm
import io.realm.Sort
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps for the editor tests: the user's taps, and what the store and screens hold. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Listed memos, highest weight first. */
fun stored(): List<Memo> = Realm.getDefaultInstance().where(Memo::class.java).notEqualTo("id", -1)
        .equalTo("archive", false).findAllSorted("weight", Sort.DESCENDING)

/** Each listed memo as "text|weight". */
fun listed() = stored().map { "${it.memo}|${it.weight}" }

/** Starts the editor from the intent it was sent, as the system would. */
fun start(intent: Intent): MemoViewActivity =
        Robolectric.buildActivity(MemoViewActivity::class.java, intent).setup().visible().get().also { idle() }

fun started(main: MainActivity) = start(shadowOf(main).nextStartedActivityForResult.intent)

fun openNew(main: MainActivity): MemoViewActivity {
    main.findViewById<View>(R.id.write_bt).performClick()
    return started(main)
}

fun tapCard(main: MainActivity, position: Int) {
    val list = main.findViewById<RecyclerView>(R.id.recycler)
    // The list is measured and laid out by hand at a tall fixed size so that the first positions
    // have view holders. Without this, findViewHolderForAdapterPosition gives null and the !!
    // throws.
    list.measure(0, 0); list.layout(0, 0, 1080, 8000)
    list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cv).performClick()
    idle()
}

fun openCard(main: MainActivity, position: Int): MemoViewActivity {
    tapCard(main, position)
    return started(main)
}

fun MemoViewActivity.text() = findViewById<EditText>(R.id.et_memo)

fun MemoViewActivity.menu(id: Int) {
    shadowOf(this).clickMenuItem(id); idle()
}

/** Presses back and hands any result to the main screen; returns the result. */
fun back(main: MainActivity, editor: MemoViewActivity): Intent? {
    editor.onBackPressed(); idle()
    // No result was set, as when unsaved text brings up an alert instead of finishing, so nothing
    // reaches the main screen.
    val result = shadowOf(editor).resultIntent ?: return null
    shadowOf(main).receiveResult(Intent(main, MemoViewActivity::class.java), shadowOf(editor).resultCode, result)
    idle()
    return result
}

fun texts(v: View): List<String> = when (v) {
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    is TextView -> listOf(v.text.toString())
    else -> listOf()
}

/**
 * Fails if no dialog was shown or if the latest one is not a support AlertDialog.
 */
fun alert() = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog

fun alertTexts() = texts(alert().window.decorView)
