/*
 * Pads each grid cell so the columns share the horizontal spacing evenly, with the full spacing
 * above the first row and below every row.
 */
package com.calravel.americano.ui.sticker

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class StickerGridSpacingDecoration(
        private val spacing: Int,
        private val spanCount: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spacing 12 and spanCount 3, column 0 gets left 12 and right 4, and column 1 gets 8
        // and 8, so each gap between columns totals 12.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
