/*
 * Lists the callbacks MemoListPresenter makes to the screen: navigation, unlock prompts, undo,
 * profile header and empty state.
 */
package com.calravel.americano.ui.main

import com.calravel.americano.models.Memo
import com.calravel.americano.ui.MvpView

interface MemoListView : MvpView {
    fun openMemoEditor(memoId: Int)
    fun showUnlockDialog(memo: Memo)
    fun showWrongPassword(memo: Memo)
    fun showUndo(removedMemo: Memo, undoAction: () -> Unit)
    fun setProfile(name: String, coverImage: String)
    fun setEmptyState(emptyState: Boolean)
}
