/*
 * Tests sticker picking and the sticker grid's spacing. The first test goes from a memo card into
 * the editor, taps a sticker slot, opens a set in the list and picks an item, then hands the
 * results back screen by screen and checks the slot in the Realm and on screen. The second lays
 * out a bare three-column grid and checks the offsets StickerGridSpacingDecoration gives each
 * item.
 */
package com.calravel.americano.sticker

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calravel.americano.AppLauncher
import com.calravel.americano.Flow.back
import com.calravel.americano.Flow.idle
import com.calravel.americano.Flow.open
import com.calravel.americano.Flow.shown
import com.calravel.americano.R
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.sticker.StickerGridSpacingDecoration
import com.calravel.americano.ui.sticker.StickerItemActivity
import com.calravel.americano.ui.sticker.StickerListActivity
import com.calravel.americano.ui.write.MemoViewActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StickerTest {
    /**
     * Returns the bound item view at an adapter position, failing when none is laid out.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun pickedStickerLandsInItsSlot() {
        val main = AppLauncher.launchToMain()
        main.findViewById<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.cv).performClick()
        idle()
        val (_, editor) = open(main, MemoViewActivity::class.java)
        editor.findViewById<View>(R.id.sticker_2).performClick()

        val (listRequest, list) = open(editor, StickerListActivity::class.java)
        val sets = list.findViewById<RecyclerView>(R.id.rv_sticekrs)
        // Three default sets are expected, the second titled by sample_sticker_set2_title, with
        // author Default set and a thumbnail from its items_1 folder.
        assertEquals(3, sets.adapter!!.itemCount)
        assertEquals(list.getString(R.string.sample_sticker_set2_title), sets.row(1).findViewById<TextView>(R.id.tv_title).text)
        assertEquals("Default set", sets.row(1).findViewById<TextView>(R.id.tv_author).text)
        assertTrue((shown(sets.row(1).findViewById(R.id.iv_thumb)) as String).endsWith("/stickers/items_1/thumb.png"))
        sets.row(1).performClick()

        val (itemRequest, items) = open(list, StickerItemActivity::class.java)
        val grid = items.findViewById<RecyclerView>(R.id.rv_sticekrs)
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals(items.getString(R.string.sample_sticker_set2_title), items.findViewById<TextView>(R.id.tv_title).text)
        // Tapping the third item finishes the item screen; back then passes its result to the
        // list, and the list's result to the editor, in that order.
        grid.row(2).findViewById<View>(R.id.sticker_item).performClick()
        assertTrue(items.isFinishing)
        back(list, itemRequest, items)
        back(editor, listRequest, list)

        val slot = Realm.getDefaultInstance().where(Memo::class.java).equalTo("id", editor.presenter.getMemoId()).findFirst().sticker_2!!
        // The slot holds category 1 and sticker id 3, the item tapped at position 2 in set 1, and
        // the editor shows item_3.png from that set's folder.
        assertEquals(listOf(1, 3), listOf(slot.categoryId, slot.id))
        assertTrue((shown(editor.findViewById(R.id.sticker_2)) as String).endsWith("/stickers/items_1/item_3.png"))
    }

    /** spacing 12 over 3 columns: each gap between items is 12, only the first row gets a top. */
    @Test
    fun gridSpacingSpreadsTheGapOverColumns() {
        val context = Robolectric.buildActivity(Activity::class.java).get()
        val rv = RecyclerView(context)
        rv.layoutManager = android.support.v7.widget.GridLayoutManager(context, 3)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: android.view.ViewGroup, t: Int) = object : RecyclerView.ViewHolder(View(context)) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun getItemCount() = 4
        }
        // Measuring and laying out at 300 by 300 binds all four items, so row finds a holder for
        // each.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 300, 300)
        val offsets = (0 until 4).map { i ->
            Rect().also { StickerGridSpacingDecoration(12, 3).getItemOffsets(it, rv.row(i), rv, RecyclerView.State()) }
        }
        // Expected left is 12 − column × 4 and right is (column + 1) × 4, so neighbouring sides
        // sum to 12: column 0 gets 12 and 4, column 1 gets 8 and 8, column 2 gets 4 and 12; item 3
        // starts the second row and gets top 0.
        assertEquals(listOf(Rect(12, 12, 4, 12), Rect(8, 12, 8, 12), Rect(4, 12, 12, 12), Rect(12, 0, 4, 12)), offsets)
    }
}
