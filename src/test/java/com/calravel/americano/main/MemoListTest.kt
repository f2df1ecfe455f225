/*
 * Drives the main memo list under Robolectric: each test launches MainActivity through
 * AppLauncher, acts on its RecyclerView cards, toolbar menu, swipe callback or search view, and
 * checks both the cards shown and the memos MemoRepository reports as visible in the default
 * Realm. The helpers read cards by adapter position, so each check first idles the main looper to
 * let posted rebinds land. List order is compared through firstWords, which reduces each card's
 * text to one of the four sample openings. Swipes and drags call the ItemTouchHelper's callback
 * directly instead of faking touch gestures.
 */
package com.calravel.americano.main

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.helpers.AppUtils.RelativeTimeUnit.*
import com.calravel.americano.listeners.MemoSwipeCallback
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.main.MainActivity
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A 2000dp tall screen lets all four cards be laid out at once, so
 * findViewHolderForAdapterPosition finds a holder for every position the tests read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MemoListTest {
    /**
     * Opening words of the four sample memos; firstWords maps each card's text to the one it
     * starts with.
     */
    private val s1 = "Welcome!"; private val s2 = "Swipe"; private val s3 = "Add a photo"; private val s4 = "Shopping"

    /**
     * Runs main-looper tasks due within the next 100 ms of simulated time, so adapter updates
     * posted by a click, swipe or Realm change reach the views before an assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    private fun recycler(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler)
    /**
     * The !! fails the test at once when the position has no bound holder, for example when it is
     * off screen.
     */
    private fun card(main: MainActivity, i: Int) = recycler(main).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Idles first, then reads the memo text of every card from position 0 to itemCount − 1, so the
     * result follows adapter order.
     */
    private fun texts(main: MainActivity): List<String> { idle(); return (0 until recycler(main).adapter!!.itemCount).map { card(main, it).findViewById<TextView>(R.id.memo).text.toString() } }
    /**
     * first throws NoSuchElementException when a card starts with none of the four words, so an
     * unexpected card fails the test instead of being skipped.
     */
    private fun firstWords(main: MainActivity) = texts(main).map { t -> listOf(s1, s2, s3, s4).first { t.startsWith(it) } }
    private fun toolbar(main: MainActivity) = main.findViewById<Toolbar>(R.id.toolbar)
    private fun memos(realm: Realm) = MemoRepository.findVisibleMemos(realm).toList()
    /**
     * Reads the private mCallback field of the ItemTouchHelper, expected to be the recycler's
     * first item decoration, to reach the app's MemoSwipeCallback.
     */
    private fun callback(main: MainActivity) =
        ReflectionHelpers.getField<MemoSwipeCallback>(recycler(main).getItemDecorationAt(0) as ItemTouchHelper, "mCallback")
    /**
     * Calls onSwiped directly with START for the holder at position i, the entry point a finished
     * swipe gesture would reach.
     */
    private fun swipe(main: MainActivity, i: Int) = callback(main).onSwiped(recycler(main).findViewHolderForAdapterPosition(i)!!, ItemTouchHelper.START)

    /**
     * Depth-first search that tests a view before its children and returns the first match, or
     * null when nothing in the tree matches.
     */
    private fun findView(v: View, pred: (View) -> Boolean): View? {
        if (pred(v)) return v
        if (v is ViewGroup) for (c in 0 until v.childCount) findView(v.getChildAt(c), pred)?.let { return it }
        return null
    }

    @Test
    fun j3_cardsShowWeightOrderDateTextPhotoStickersLockAndDrawer() {
        val main = AppLauncher.launchToMain()
        val realm = Realm.getDefaultInstance()
        // Cards follow descending weight: s1 holds weight 3 and comes first, s4 holds 0 and comes
        // last.
        assertEquals(listOf(s1, s2, s3, s4), firstWords(main))
        assertEquals(listOf(3, 2, 1, 0), memos(realm).map { it.weight })
        // The card keeps the memo's line breaks and leading spaces as stored.
        assertEquals("Shopping list\n coffee beans\n milk\n bread", texts(main)[3])
        val date = memos(realm)[0].modifyDateTime!!
        assertEquals(SimpleDateFormat("yyyy.MM.dd HH:mm").format(date), card(main, 0).findViewById<TextView>(R.id.tv_memo_date).text.toString())
        // Only the third sample has a photo and only the first a third sticker, so each check has
        // a shown and a hidden case.
        assertEquals(View.VISIBLE, card(main, 2).findViewById<View>(R.id.memo_photo).visibility)
        assertEquals(View.GONE, card(main, 0).findViewById<View>(R.id.memo_photo).visibility)
        assertEquals(View.VISIBLE, card(main, 0).findViewById<View>(R.id.sticker_3).visibility)
        assertEquals(View.GONE, card(main, 1).findViewById<View>(R.id.sticker_3).visibility)
        assertEquals("Americano", main.findViewById<TextView>(R.id.profile_name_view).text.toString())
        assertEquals(R.drawable.sample_image, com.calravel.americano.Flow.shown(main.findViewById<ImageView>(R.id.cover_img)))

        // Lock the second memo and switch to simple mode, then rebind every card so both changes
        // are drawn before the checks.
        MemoRepository.toggleLock(realm, memos(realm)[1])
        AppPreferences.setSimpleMode(true)
        recycler(main).adapter!!.notifyDataSetChanged(); idle()
        // A locked card shows the lock image in place of its text.
        assertEquals(View.VISIBLE, card(main, 1).findViewById<View>(R.id.lock_img).visibility)
        assertEquals(View.GONE, card(main, 1).findViewById<View>(R.id.memo).visibility)
        // Simple mode shows relative time; Now matches the range in toRelativeTimeRanges, where an
        // age of up to one minute gives Now.
        assertEquals("Now", card(main, 0).findViewById<TextView>(R.id.tv_memo_date).text.toString())

        // With the store emptied, a freshly built MainActivity starts with no memos and shows the
        // empty view in place of the recycler.
        realm.beginTransaction(); realm.where(Memo::class.java).findAll().deleteAllFromRealm(); realm.commitTransaction()
        val empty = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, recycler(empty).visibility)
    }

    @Test
    fun j8_swipeArchivesWithUndoAndDeletesOnDismissal() {
        val main = AppLauncher.launchToMain()
        val realm = Realm.getDefaultInstance()
        // Keeps s2's id; after the undo s2 is first again, which is the memo the later swipe at
        // position 0 removes for good.
        val id = memos(realm)[1].id
        // Swiping archives s2: it leaves the list and the visible weights are renumbered, so s1
        // drops from 3 to 2 while s3 and s4 keep 1 and 0.
        swipe(main, 1); idle()
        assertEquals(listOf(s1, s3, s4), firstWords(main))
        assertEquals(listOf(2, 1, 0), memos(realm).map { it.weight })
        // The snackbar sits in the window's decor view, not in the list, so its action button is
        // searched for by id from the decor view down.
        val action = findView(main.window.decorView) { it.id == android.support.design.R.id.snackbar_action }!!
        // Undo brings s2 back at the top rather than at its old place, and the weights are
        // renumbered to 3, 2, 1, 0.
        action.performClick(); idle()
        assertEquals(listOf(s2, s1, s3, s4), firstWords(main))
        assertEquals(listOf(3, 2, 1, 0), memos(realm).map { it.weight })

        // Let 10 s of simulated time pass without undo so the snackbar is dismissed; the memo is
        // then gone from the Realm, not just hidden.
        swipe(main, 0)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(listOf(s1, s3, s4), firstWords(main))
        assertNull(realm.where(Memo::class.java).equalTo("id", id).findFirst())

        // a locked card can be neither swiped nor dragged; a tap asks for the passcode
        AppPreferences.setPasscode("1234")
        MemoRepository.toggleLock(realm, memos(realm)[0]); idle()
        // Zero movement flags mean the helper allows neither a swipe nor a drag on the locked
        // card.
        assertEquals(0, callback(main).getMovementFlags(recycler(main), recycler(main).findViewHolderForAdapterPosition(0)))
        // Tapping the locked card opens a dialog and leaves all three memos in place.
        card(main, 0).findViewById<View>(R.id.cv).performClick(); idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(3, memos(realm).size)

        // leaving the list before the snackbar goes: the dismissal finds the list's realm closed
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        // Swipe on a second list, then back out and pause and stop it before the snackbar times
        // out; the swiped memo still stays out of the visible list, leaving two.
        swipe(list.get(), 1); idle()
        list.get().onBackPressed()
        list.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(2, memos(realm).size)
    }

    @Test
    fun j9_dragSwapsWeights() {
        val main = AppLauncher.launchToMain()
        val rv = recycler(main)
        // Moving card 0 onto card 1 swaps the two memos' weights, so s2 now holds 3 and s1 holds
        // 2, and the weights read in list order are unchanged.
        callback(main).onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf(s2, s1, s3, s4), firstWords(main))
        assertEquals(listOf(3, 2, 1, 0), memos(Realm.getDefaultInstance()).map { it.weight })
    }

    @Test
    fun j10_expandAndFavouriteIconsToggleAndRedraw() {
        val main = AppLauncher.launchToMain()
        // memo is a managed Realm object, so after each click it reads the updated isExpand and
        // isFavorite values.
        val memo = memos(Realm.getDefaultInstance())[0]
        card(main, 0).findViewById<View>(R.id.iv_expand).performClick(); idle()
        assertTrue(memo.isExpand); assertFalse(memo.isFavorite)
        assertEquals(View.VISIBLE, card(main, 0).findViewById<View>(R.id.rl_expand).visibility)
        card(main, 0).findViewById<View>(R.id.iv_favorite).performClick(); idle()
        assertTrue(memo.isFavorite)
        // Once the memo is a favourite, the icon is redrawn from the filled drawable.
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(card(main, 0).findViewById<ImageView>(R.id.iv_favorite).drawable).createdFromResId)
        card(main, 0).findViewById<View>(R.id.iv_expand).performClick(); idle()
        assertFalse(memo.isExpand)
        assertEquals(View.GONE, card(main, 0).findViewById<View>(R.id.rl_expand).visibility)
    }

    @Test
    fun j11_searchFiltersAfterDebounceAndCollapseShowsAll() {
        val main = AppLauncher.launchToMain()
        val item = toolbar(main).menu.findItem(R.id.action_search)
        item.expandActionView(); idle()
        (item.actionView as SearchView).setQuery("milk", false)
        idle()
        // Right after the query nothing is filtered yet, because the search is debounced.
        assertEquals(4, texts(main).size)
        // The debounce is waited out in real time before idle delivers the filtered list, where
        // only the shopping list is expected to match.
        Thread.sleep(800); idle()
        assertEquals(listOf(s4), firstWords(main))
        (item.actionView as SearchView).setQuery("", false)
        // An empty query brings back all four cards.
        Thread.sleep(800); idle()
        assertEquals(4, texts(main).size)
        (item.actionView as SearchView).setQuery("memo", false)
        // The word memo is expected in the first three samples and not in the shopping list.
        Thread.sleep(800); idle()
        assertEquals(listOf(s1, s2, s3), firstWords(main))
        item.collapseActionView(); Thread.sleep(800); idle() // the collapse also sends a debounced empty query: let it land in this test, not the next one
        assertEquals(listOf(s1, s2, s3, s4), firstWords(main))
    }

    @Test
    fun j12_sortPopupOrdersByEachField() {
        val main = AppLauncher.launchToMain()
        val realm = Realm.getDefaultInstance()
        val m = memos(realm) // s1, s2, s3, s4
        realm.beginTransaction()
        // Memo i takes seconds from rank for recentViewDateTime, createDateTime and
        // modifyDateTime: s1 gets 1, 2, 3 and s4 gets 4, 1, 2, so each field orders the memos
        // differently.
        for ((i, rank) in listOf(listOf(1, 2, 3, 4), listOf(2, 3, 4, 1), listOf(3, 4, 1, 2), listOf(4, 1, 2, 3)).withIndex()) {
            m[i].recentViewDateTime = Date(rank[0] * 1000L); m[i].createDateTime = Date(rank[1] * 1000L); m[i].modifyDateTime = Date(rank[2] * 1000L)
        }
        m[2].isFavorite = true
        realm.commitTransaction()
        // Popup positions 0–3 are expected to sort newest first by recent view, creation and
        // modification, then favourites first; by creation that is s3 (4 s), s2 (3 s), s1 (2 s),
        // s4 (1 s).
        val expected = listOf(listOf(s4, s3, s2, s1), listOf(s3, s2, s1, s4), listOf(s2, s1, s4, s3), listOf(s3))
        for ((pos, order) in expected.withIndex()) {
            main.onOptionsItemSelected(toolbar(main).menu.findItem(R.id.action_sort)); idle()
            // The popup has its own window outside the activity's view tree, so the root views are
            // read from the private mViews list of WindowManagerGlobal.
            val roots = ReflectionHelpers.getField<List<View>>(ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews")
            // The last root holding a ListView is taken as the popup just opened.
            val popup = roots.mapNotNull { r -> findView(r) { it is ListView } }.last() as ListView
            popup.performItemClick(null, pos, 0); idle()
            // Only the leading cards are compared; for the favourite order that is just s3, the
            // one favourite.
            assertEquals(order, firstWords(main).take(order.size))
        }
    }

    @Test
    fun j13_shareOpensChooserAndSampleShowsToast() {
        val main = AppLauncher.launchToMain()
        // Sharing a sample memo only shows a toast.
        card(main, 0).findViewById<View>(R.id.iv_share).performClick()
        assertEquals(main.getString(R.string.share_is_sample_msg), ShadowToast.getTextOfLatestToast())
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Weight 4 is above every sample's weight, so this memo becomes card 0.
        val memo = realm.createObject(Memo::class.java, AppPreferences.nextMemoId())
        memo.memo = "mine"; memo.weight = 4; memo.modifyDateTime = Date()
        realm.commitTransaction()
        MemoRepository.addImage(realm, memo, "file:///a.jpg")
        idle()
        card(main, 0).findViewById<View>(R.id.iv_share).performClick()
        // The share now starts a chooser wrapping a send intent that carries the memo text and the
        // image URI as its stream.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("mine"))
        assertEquals("file:///a.jpg", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun toRelativeTimeRanges() {
        val min = 60_000L; val h = 60 * min; val d = 24 * h
        // Each case pairs an age in milliseconds with the expected unit and values holds the
        // expected count; 90 minutes gives Hour 1 and 29 days gives Week 4, so the count is
        // truncated, not rounded.
        val cases = listOf(0L to Now, min to Now, 5 * min to Minute, 90 * min to Hour, 3 * d to Day, 29 * d to Week, 60 * d to Month, 800 * d to Year)
        val values = listOf(0L, 0L, 5L, 1L, 3L, 4L, 2L, 2L)
        for ((i, c) in cases.withIndex()) {
            val u = AppUtils.toRelativeTime(c.first)
            assertEquals(c.second, u); assertEquals(values[i], u.value)
        }
    }
}
