/*
 * ItemTouchHelper callback that lets memo rows be dragged up or down to reorder and swiped
 * sideways to archive, passing both to MemoAdapter. getMovementFlags asks the adapter whether a
 * row is locked and turns off both gestures for that row. While a row is swiped it fades by
 * distance. When a drag or swipe starts or ends, view holders that implement MemoTouchListener get
 * the event along with their position.
 */
package com.calravel.americano.listeners

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.calravel.americano.memolist.MemoAdapter

/**
 * UP|DOWN are the drag directions and START|END are the swipe directions; START/END follow the
 * layout direction, so right-to-left layouts also work.
 */
class MemoSwipeCallback(memoAdapter: MemoAdapter) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END) {

    private val adapter: MemoAdapter = memoAdapter
    private val swipeAlpha = 1.0f

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Skips equal or negative adapterPosition values so moveMemo never receives them; true is returned
        // even when nothing moved.
        if (viewHolder.adapterPosition != target.adapterPosition && viewHolder.adapterPosition >= 0 && target.adapterPosition >= 0) {
            // May run several times in one drag, once for each target the row passes, so moveMemo
            // receives a series of moves.
            adapter.moveMemo(viewHolder.adapterPosition, target.adapterPosition)
        }

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping in either allowed direction archives the memo; a locked one asks for the passcode.
        adapter.archiveMemo(viewHolder.adapterPosition)
    }

    // Locked memos can be neither dragged nor swiped
    override fun getMovementFlags(view: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        return when {
            // The !! throws on a null holder; 0 means no drag and no swipe. Unlocked rows get the
            // directions given to the constructor through super.
            adapter.isLocked(viewHolder!!.adapterPosition) -> 0
            else -> super.getMovementFlags(view, viewHolder)
        }
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        // Fade the item out as it is swiped away
        when {
            actionState == ItemTouchHelper.ACTION_STATE_SWIPE -> (viewHolder.itemView as View).apply {
                // Alpha falls linearly with distance: on a 400 px wide row, dX = -100 gives 1 -
                // 100/400 = 0.75, and a full-width swipe gives 0.
                alpha = swipeAlpha - Math.abs(dX) / width
            }
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only drag or swipe start is reported here; the return to idle is reported through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is MemoTouchListener) {
                (viewHolder as MemoTouchListener).onItemSelected(viewHolder.adapterPosition)
            }
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(view: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {
        super.clearView(view, viewHolder)

        // adapterPosition can be RecyclerView.NO_POSITION (-1) here if the row was already
        // removed, for example after a swipe archived it.
        if (viewHolder is MemoTouchListener) {
            (viewHolder as MemoTouchListener).onItemCleared(viewHolder.adapterPosition)
        }
    }

    override fun getSwipeEscapeVelocity(value: Float): Float {
        // Ignores the supplied default and passes 0.1f, which the base implementation returns as
        // the minimum fling speed in pixels per second, so a slow flick can finish a swipe.
        return super.getSwipeEscapeVelocity(0.1f)
    }

}
