package com.calravel.americano.listeners

import com.calravel.americano.models.Memo

/**
 * Callbacks for memo clicks, long clicks and selection mode changes.
 */
interface MemoListener {

    fun onMemoClicked(memo: Memo)

    fun onMemoLongClicked(memo: Memo)

    fun onSelectionModeChanged(isSelecting: Boolean)
}
