/*
 * Lists what MemoWritePresenter asks of its screen: rendering memo parts, editor and bullet-mode
 * state, dialogs, analytics logging, sharing and the result intent. The presenter reaches it
 * through mvpView, and every method returns Unit.
 */
package com.calravel.americano.ui.write

import android.content.Intent
import android.widget.ImageView
import com.calravel.americano.models.Memo
import com.calravel.americano.models.StickerItem
import com.calravel.americano.ui.MvpView
import java.util.Date

interface MemoWriteView: MvpView {
    fun showText(text: String)
    fun showLockIcon(memo: Memo)
    fun showHeader(memo: Memo)
    fun showModifyDate(modifyDateTime: Date)
    fun showViewCount(viewCount: Int)
    fun showInputMode(mode: MemoViewActivity.HotKey)
    /**
     * index is the editor cursor position where the bullet goes.
     */
    fun insertBullet(index: Int)
    fun hideBulletList()
    fun showEditor()
    fun showLocked()
    fun showUnlocked()
    fun handleShareIntent()
    fun hideKeyboard()
    fun showContent(memo: Memo)
    fun showVersion(version: Int)
    fun showUpdated(memo: Memo)
    fun logAction(category: String, action: String)
    fun setResultIntent(intent: Intent)
    fun hideMemoInfo()
    fun showMemoInfo()
    fun shareMemo(memo: Memo)
    fun showSticker(view: ImageView, sticker: StickerItem?)
    fun showLockDialog(memo: Memo)
    /**
     * The presenter passes its delete step as action, so the deletion happens only if the dialog
     * invokes it.
     */
    fun showConfirmDialog(action: () -> Unit)
    fun showDeleteConfirm()
    fun showSaveError()
}
