/*
 * Runs the memo editor screen. It holds one Memo, either loaded or newly created from an incoming
 * Intent, writes its changes to a lazily opened Realm, and sends every visible result to the
 * MemoWriteView. A new memo keeps id -1 until saveMemo first sees text or images. After that,
 * edits are made inside Realm transactions, and a change listener re-renders the memo. The created
 * and updated flags record what happened so finishWithResult can report it, while bindEditText
 * keeps the "#." bullet mode in step with typing. closeResources releases the Realm and the
 * subscriptions.
 */
package com.calravel.americano.ui.write

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.util.Linkify
import android.widget.EditText
import android.widget.ImageView
import com.talmetec.AnalyticsTracker
import com.jakewharton.rxbinding2.widget.RxTextView
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.helpers.StickerManager
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.realm.Realm

class MemoWritePresenter: BasePresenter<MemoWriteView>() {
    /**
     * Opened on first access, and every repository call below receives this same instance.
     */
    val realm: Realm by lazy {
        Realm.getDefaultInstance()
    }
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Set by loadMemoFromIntent or handleShareIntent, and every other method reads it, so one of
     * those must run first. Once saveMemo stores a new memo, this field holds the Realm-managed
     * copy instead of the draft.
     */
    lateinit var memo: Memo
    /**
     * created and updated tell finishWithResult whether this screen stored a new memo or changed
     * an existing one.
     */
    private var created = false
    private var updated = false
    var inputMode = MemoViewActivity.HotKey.NORMAL
        private set
    /**
     * Editor text as it was before the latest change, which bindEditText compares lengths against
     * to tell typing from deletion.
     */
    var currentText = ""

    /**
     * Resources are released here only when the screen is going away, so a plain stop keeps the
     * Realm open.
     */
    override fun onStop(isFinishing: Boolean) {
        if (isFinishing) {
            closeResources()
        }
    }

    override fun onDetach() {
        closeResources()
    }

    /**
     * Both checks make repeated calls harmless, since this runs from both onStop and
     * onDetach. Both fields are lazy and built once, so the same instances are never reopened
     * after this.
     */
    private fun closeResources() {
        if (!realm.isClosed) {
            realm.close()
        }

        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    fun getMemoId() = memo.id

    /**
     * An id of -1 marks a memo not yet stored. When the text equals the stored text, nothing is
     * written to a stored memo.
     */
    fun saveMemo(memoText: String) {
        // Runs when the text differs or the memo is not stored yet; for a stored memo with
        // unchanged text, nothing is written.
        if (memoText != memo.memo || memo.id == -1) {
            if (memo.id == -1) {
                // A new memo with no text and no images is never stored, so an empty draft leaves
                // nothing behind.
                if (memoText.isNotEmpty()
                    || memo.images.isNotEmpty()
                ) {
                    created = true
                    mvpView.showMemoInfo()

                    val profile = ProfileRepository.getProfile(realm)
                    val date = AppUtils.currentDate()
                    // The new memo takes the next id from preferences and a weight one above the
                    // highest stored, so a max weight of 7 gives 8.
                    memo.id = AppPreferences.nextMemoId()
                    memo.weight = MemoRepository.getMaxWeight(realm).toInt() + 1
                    memo.memo = memoText
                    memo.createDateTime = date
                    memo.modifyDateTime = date
                    memo.recentViewDateTime = date
                    memo.version = memo.version + 1

                    // copyToRealmOrUpdate returns the managed object, which replaces the unmanaged
                    // draft so later edits inside transactions reach storage.
                    realm.beginTransaction()
                    memo = realm.copyToRealmOrUpdate(memo) as Memo
                    profile?.memoList?.add(memo)
                    realm.commitTransaction()
                    // The listener is attached only once the memo is managed, and it re-renders
                    // the screen on each stored change.
                    memo.addChangeListener<Memo> { _ ->
                        mvpView.showUpdated(memo)
                    }
                    ProfileRepository.incrementCreateMemoCount(realm)
                    mvpView.logAction(AnalyticsTracker.writeMemoAction,
                        AnalyticsTracker.saveMemoAction)
                }
            } else {
                // Editing a stored memo sets text, modify time and a bumped version in one
                // transaction, and moveToTop then runs outside that transaction.
                updated = true
                realm.beginTransaction()
                memo.memo = memoText
                memo.modifyDateTime = AppUtils.currentDate()
                memo.version = memo.version + 1
                realm.commitTransaction()
                MemoRepository.moveToTop(realm, memo)

                mvpView.logAction(AnalyticsTracker.viewMemoAction,
                    AnalyticsTracker.updateMemoAction)
            }
        }

        // Still -1 here only when a new memo had neither text nor images, and that case is logged
        // as a cancel.
        if (memo.id == -1) {
            mvpView.logAction(AnalyticsTracker.writeMemoAction,
                AnalyticsTracker.cancelMemoAction)
        }
    }

    fun shareMemo(memoText: String) {
        if (memo.id == MemoRepository.invalidId) {
            // An unsaved memo with empty text goes to the delete prompt and skips shareMemo.
            if (memoText.isEmpty()) {
                mvpView.showDeleteConfirm()
                return
            } else {
                saveMemo(memoText)
            }
        } else {
            saveMemo(memoText)
        }
        // Reached only after saveMemo has run, so the shared memo carries the current text.
        mvpView.shareMemo(memo)
    }

    fun loadMemoFromIntent(intent: Intent) {
        val extras = intent.extras
        // When the type extra is missing, the screen opens a new memo.
        val target = intent.getIntExtra(MemoViewActivity.memoTypeKey, MemoViewActivity.newMemoType)
        if (target == MemoViewActivity.newMemoType) {
            memo = MemoRepository.createMemo()
            mvpView.hideMemoInfo()
            mvpView.handleShareIntent()
        } else if (target == MemoViewActivity.openMemoType) {
            // The result is assigned to a non-null field and modifyDateTime is force-unwrapped
            // below, so the opened memo must exist and carry a modify date.
            val memoId = extras.getInt(MemoRepository.idKey)
            memo = MemoRepository.findMemo(realm, memoId)
            memo.addChangeListener<Memo> { _ ->
                mvpView.showUpdated(memo)
            }
            mvpView.hideKeyboard()
            mvpView.showModifyDate(memo.modifyDateTime!!)
            mvpView.showText(memo.memo)
            mvpView.showContent(memo)
            mvpView.showViewCount(memo.viewCount)
            mvpView.showVersion(memo.version)
        } else {
            mvpView.showEditor()
        }
        mvpView.showHeader(memo)
    }

    fun handleShareIntent(intent: Intent) {
        val data = intent.extras

        val action = intent.action
        val type = intent.type
        // A fresh draft replaces any current memo before the shared content is applied.
        memo = MemoRepository.createMemo()

        if (Intent.ACTION_SEND == action) {
            if ("text/plain" == type) {
                handleSharedText(data)
            } else if (type.startsWith("image/")) {
                // Shared text goes in first and already stores the draft when non-empty; the
                // closing saveMemo then leaves a stored memo alone because its text is unchanged.
                if (data.getParcelable<Parcelable>(Intent.EXTRA_STREAM) != null) {
                    handleSharedText(data)
                    MemoRepository.addImage(realm, memo,
                        data.getParcelable<Parcelable>(Intent.EXTRA_STREAM).toString())
                    saveMemo(memo.memo)
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == action) {
            if (type.startsWith("image/")) {
                handleSharedText(data)
                val imageUris = data.getParcelableArrayList<Uri>(Intent.EXTRA_STREAM)
                if (imageUris != null) {
                    for (imageUri in imageUris) {
                        MemoRepository.addImage(realm, memo, imageUri.toString())
                    }
                    saveMemo(memo.memo)
                }
            }
        }
        intent.data = null
        mvpView.showEditor()
        mvpView.showContent(memo)
    }

    fun handleSharedText(data: Bundle) {
        val sharedText = data.getString(Intent.EXTRA_TEXT)
        if (!sharedText.isNullOrEmpty()) {
            // saveMemo runs before the text is shown, so non-empty shared text is stored straight
            // away.
            saveMemo(sharedText)
            mvpView.showText(sharedText)
        }
    }

    fun attachImage(imagePath: String) {
        MemoRepository.addImage(realm, memo, imagePath)
        mvpView.showContent(memo)
    }

    fun refreshView() {
        mvpView.showLockIcon(memo)
    }

    fun updateInputMode(hotkey: MemoViewActivity.HotKey) {
        inputMode = hotkey
        mvpView.showInputMode(inputMode)
    }

    /**
     * Turning bullet mode on inserts a bullet at the cursor, turning it off asks the view to
     * remove the list, and the mode is shown in both cases.
     */
    fun toggleBulletList(cursorIndex: Int) {
        if (inputMode != MemoViewActivity.HotKey.BULLET) {
            inputMode = MemoViewActivity.HotKey.BULLET
            mvpView.insertBullet(cursorIndex)
        } else {
            inputMode = MemoViewActivity.HotKey.NORMAL
            mvpView.hideBulletList()
        }
        mvpView.showInputMode(inputMode)
    }

    fun bindEditText(memoView: EditText) {
        // Seeded from the field so that the first change is compared against the real starting
        // text.
        currentText = memoView.text.toString()
        disposables.add(RxTextView.textChanges(memoView)
            .subscribe(object : Consumer<CharSequence> {
                override fun accept(sequence: CharSequence) {
                    val cursorIndex = memoView.selectionStart
                    if (currentText.length < memoView.text.length) {
                        // Enter after a lone "#." marker empties the field and leaves bullet mode.
                        if (memoView.text.toString() == "#.\n") {
                            memoView.setText("")
                            updateInputMode(MemoViewActivity.HotKey.NORMAL)
                        } else if (cursorIndex > 4 && isLineStart(memoView, cursorIndex)
                            && memoView.text.toString().subSequence(cursorIndex - 4, cursorIndex - 1) == "\n#.") {
                            // Enter on a line holding only "#." deletes the preceding newline and
                            // the marker and ends bullet mode. For example, "a\n#.\n" with the
                            // cursor at 5 loses chars 1 to 3 and becomes "a\n".
                            memoView.editableText.delete(cursorIndex - 4, cursorIndex - 1)
                            updateInputMode(MemoViewActivity.HotKey.NORMAL)
                        } else if (cursorIndex > 0 && isLineStart(memoView, cursorIndex)) {
                            // In bullet mode a new line gets a bullet unless the text at the
                            // cursor already starts with "#.".
                            when (inputMode) {
                                MemoViewActivity.HotKey.BULLET -> if (!(memoView.text.length > cursorIndex + 2
                                        && memoView.text.toString().subSequence(cursorIndex, cursorIndex + 2) == "#.")) {
                                    mvpView.insertBullet(cursorIndex)
                                }
                                else -> {

                                }
                            }
                        }
                    } else if (currentText.length > memoView.text.length) {
                        // Removed
                        if (cursorIndex > 0 && currentText.length - memoView.text.length == 1 && currentText[cursorIndex] == '.') {
                            // When one char was removed and the old text had '.' at the cursor,
                            // the char before it goes too, so a backspace over the '.' of "#."
                            // clears the whole marker.
                            memoView.editableText.delete(cursorIndex - 1, cursorIndex)
                        }
                        // After any deletion, the mode is recomputed from the line that now holds
                        // the cursor.
                        updateInputMode(detectInputMode(memoView.text.toString(),
                            memoView.selectionStart))
                    }

                    Linkify.addLinks(memoView, 0)
                    // Updated last, from the emitted sequence, so the next event compares against
                    // this version.
                    currentText = sequence.toString()
                }
            }))
    }

    fun isLineStart(memoView: EditText, cursorIndex: Int): Boolean {
        // Needs cursorIndex of at least 1, and every caller checks cursorIndex > 0 first.
        return memoView.text.toString()[cursorIndex - 1] == '\n'
    }

    // Looks for a "#." marker at the start of the line holding the cursor
    fun detectInputMode(text: String, cursorIndex: Int): MemoViewActivity.HotKey {
        // The scan walks back from the char before the cursor to the nearest '\n'. For "ab\n#.x"
        // with the cursor at 6, it stops at index 2, the line starts at 3, and "#." there gives
        // BULLET. A cursor at 0 counts as line 0.
        var lineStartIndex = 0
        if (text.isNotEmpty()) {
            if (cursorIndex > 0) {
                var lineEndIndex = cursorIndex - 1
                if (lineEndIndex >= 0) {
                    while (true) {
                        if (text[lineEndIndex] == '\n') {
                            lineStartIndex = lineEndIndex + 1
                            break
                        } else if (lineEndIndex == 0) {
                            break
                        }
                        lineEndIndex--
                    }
                }
            }
        }
        // A line with fewer than two chars after its start gives NORMAL.
        if (text.length >= lineStartIndex + 2) {
            if (text[lineStartIndex] == '#') {
                if (text[lineStartIndex + 1] == '.') {
                    return MemoViewActivity.HotKey.BULLET
                }
            }
        }
        return MemoViewActivity.HotKey.NORMAL
    }

    fun finishWithResult(memoText: String) {
        // A mismatch means the editor text was not stored, so no result intent is set.
        if (memoText != memo.memo) {
            mvpView.showSaveError()
        } else {
            val intent = Intent()
            // created takes precedence over updated, and only these two results carry the memo id.
            if (created) {
                intent.putExtra(MemoViewActivity.memoResultKey, MemoViewActivity.resultCreated)
                intent.putExtra(MemoRepository.idKey, memo.id)
            } else if (updated) {
                intent.putExtra(MemoViewActivity.memoResultKey, MemoViewActivity.resultUpdated)
                intent.putExtra(MemoRepository.idKey, memo.id)
            } else {
                intent.putExtra(MemoViewActivity.memoResultKey, MemoViewActivity.resultUnchanged)
            }
            mvpView.setResultIntent(intent)
        }
    }

    fun deleteMemo() {
        // An unsaved memo goes to the view's delete prompt. A stored one is handled in the confirm
        // callback, where weights above it are lowered before the memo is deleted.
        if (memo.id == MemoRepository.invalidId) {
            mvpView.showDeleteConfirm()
        } else {
            mvpView.showConfirmDialog {
                MemoRepository.decrementWeightsAbove(realm, memo.weight)
                MemoRepository.deleteMemo(realm, memo)
            }
        }
    }

    fun isPersisted(): Boolean {
        return memo.id != -1
    }

    fun toggleLockSilently() {
        // Marks the memo as updated so finishWithResult reports the change, but skips the
        // locked/unlocked notice that toggleLock shows.
        updated = true
        MemoRepository.toggleLock(realm, memo)
        mvpView.showLockIcon(memo)
    }

    fun requestLockToggle() {
        mvpView.showLockDialog(memo)
    }

    fun toggleLock() {
        updated = true
        MemoRepository.toggleLock(realm, memo)
        mvpView.showLockIcon(memo)
        // Read after toggleLock, so this reflects the new lock state.
        if (memo.isLock){
            mvpView.showLocked()
        } else {
            mvpView.showUnlocked()
        }
    }

    fun attachSticker(view: ImageView, slot: Int, categoryId: Int, itemId: Int) {
        val sticker = StickerManager.findStickerItem(realm, categoryId, itemId)
        // Only the slot matching `slot` changes. An unknown value still commits an empty
        // transaction and shows the sticker.
        realm.beginTransaction()
        if (slot == StickerManager.firstSlot) {
            memo.sticker_1 = sticker
        } else if (slot == StickerManager.secondSlot) {
            memo.sticker_2 = sticker
        } else if (slot == StickerManager.thirdSlot) {
            memo.sticker_3 = sticker
        }
        realm.commitTransaction()
        mvpView.showSticker(view, sticker)
    }

    fun addDisposable(disposable: Disposable) {
        // Lets the view hand over its own subscriptions so that closeResources disposes them along
        // with the text watcher.
        disposables.add(disposable)
    }

    fun notifyMemoChanged() {
        mvpView.showContent(memo)
    }
}
