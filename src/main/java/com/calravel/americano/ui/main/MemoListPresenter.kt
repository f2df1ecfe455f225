/*
 * Backs the memo list screen: it opens one lazily created default Realm and passes it to
 * MemoRepository and ProfileRepository calls, then tells the attached MemoListView what to show.
 * The list the view displays comes from getMemoList, and reorder, archive and restore take that
 * same RealmResults back so their weight and empty checks see live data. Unlock, passcode
 * callbacks and openMemo all end in viewMemo, which records the view before the editor opens.
 * releaseResources is reached from onStop when finishing and again from onDetach, so it has to be
 * able to run twice.
 */
package com.calravel.americano.ui.main

import android.net.Uri
import com.calravel.americano.listeners.MemoListener
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.MemoRepository.SortType.SORT_CREATE_DATE
import com.calravel.americano.data.MemoRepository.SortType.SORT_FAVORITE
import com.calravel.americano.data.MemoRepository.SortType.SORT_MODIFY_DATE
import com.calravel.americano.data.MemoRepository.SortType.SORT_RECENT
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.models.Memo
import com.calravel.americano.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.RealmResults

class MemoListPresenter : BasePresenter<MemoListView>(), MemoListener {
    /**
     * Opened on first access and shared by every method here, so no method may run after
     * releaseResources has closed it, except those that check isClosed.
     */
    val realm: Realm by lazy { Realm.getDefaultInstance() }
    /**
     * Holds subscriptions handed in through addDisposable so that releaseResources can cancel them
     * together.
     */
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Returns the live query result, so the adapter built on it sees later writes made through the
     * same realm.
     */
    fun getMemoList(): RealmResults<Memo> {
        return MemoRepository.findVisibleMemos(realm)
    }

    override fun onStop(isFinishing: Boolean) {
        // Only a finishing stop releases resources, so a stop that is not finishing keeps the
        // realm open for when the screen returns.
        if (isFinishing) {
            releaseResources()
        }
        super.onStop(isFinishing)
    }

    override fun onDetach() {
        releaseResources()
    }

    /**
     * Repository writes and close() run only while realm.isClosed is false, and the writes come before
     * close() because they use this realm. disposables.clear() runs either way.
     */
    fun releaseResources() {
        // This guard makes the second call, from onStop and then onDetach, skip the writes and the
        // close. If realm was never used, reading it here opens the instance only to close it.
        if (!realm.isClosed) {
            MemoRepository.collapseAll(realm)
            MemoRepository.markAllFiltered(realm)
            realm.close()
        }
        disposables.clear()
    }

    /**
     * fromPosition and toPosition are indexes into memoList as currently sorted, so they must come
     * from the same list the view shows.
     */
    fun reorderMemos(memoList: RealmResults<Memo>, fromPosition: Int, toPosition: Int) {
        MemoRepository.swapWeights(realm, memoList, fromPosition, toPosition)
    }

    fun archiveMemo(memoList: RealmResults<Memo>, memo: Memo) {
        // Read before archiving so decrementWeightsAbove gets the weight the memo held in the
        // list.
        val undoWeight = memo.weight
        MemoRepository.archiveMemo(realm, memo)
        // Archived weight 5 means memos weighted above 5 each drop by one, closing the gap it
        // left.
        MemoRepository.decrementWeightsAbove(realm, undoWeight)
        // memoList is live, so after the archive it no longer holds the memo, and an empty result
        // means the last one went.
        mvpView.setEmptyState(memoList.isEmpty())
        // The undo lambda keeps memo and memoList and may run after the realm is gone, which is
        // why restoreMemo checks isClosed.
        mvpView.showUndo(memo) { restoreMemo(memo, memoList) }
    }

    // Undo action: puts the removed memo back into the list.
    private fun restoreMemo(memo: Memo, memoList: RealmResults<Memo>) {
        if (!realm.isClosed) {
            // With remaining weights 0, 1 and 2 the max is 2, and that value goes to
            // unarchiveMemo.
            val maxWeight = memoList.max("weight")
            // When no weight value is found, -1 is used, so the restored memo gets weight 0.
            val undoWeight = if (maxWeight != null) maxWeight.toInt() else -1
            MemoRepository.unarchiveMemo(realm, memo, undoWeight)
            mvpView.setEmptyState(false)
        }
    }

    fun searchMemos(query: String) {
        MemoRepository.applyFilter(realm, query)
    }

    /**
     * Deletes only memos already flagged archive, and only while realm is open; other memos are
     * left unchanged.
     */
    fun deleteArchivedMemo(selectedMemo: Memo) {
        if (!realm.isClosed && selectedMemo.archive) {
            MemoRepository.deleteMemo(realm, selectedMemo)
        }
    }

    fun unlockMemo(memo: Memo) {
        mvpView.showUnlockDialog(memo)
    }

    /**
     * Leaves the memo closed and only asks the view to report the wrong passcode.
     */
    override fun onPasscodeRejected(selectedMemo: Memo) {
        mvpView.showWrongPassword(selectedMemo)
    }

    override fun onPasscodeSet(isSet: Boolean) {}

    fun openMemo(selectedMemo: Memo) {
        viewMemo(selectedMemo)
    }

    override fun onPasscodeAccepted(memo: Memo) {
        viewMemo(memo)
    }

    fun viewMemo(memo: Memo) {
        // The view is recorded and the profile count raised before the editor opens, so both
        // writes are done first.
        MemoRepository.recordView(realm, memo)
        ProfileRepository.incrementMemoViewCount(realm)
        mvpView.openMemoEditor(memo.id)
    }

    fun toggleExpand(memo: Memo) {
        MemoRepository.toggleExpand(realm, memo)
    }

    fun toggleFavorite(memo: Memo) {
        MemoRepository.toggleFavorite(realm, memo)
    }

    fun sortByRecent() {
        MemoRepository.sortMemos(SORT_RECENT, realm)
    }

    fun sortByCreateDate() {
        MemoRepository.sortMemos(SORT_CREATE_DATE, realm)
    }

    fun sortByModifyDate() {
        MemoRepository.sortMemos(SORT_MODIFY_DATE, realm)
    }

    fun sortByFavorite() {
        MemoRepository.sortMemos(SORT_FAVORITE, realm)
    }

    fun syncProfile() {
        val visibleMemos = MemoRepository.findVisibleMemos(realm)
        ProfileRepository.updateMemoList(realm, visibleMemos)
    }

    fun showProfile() {
        val profile = ProfileRepository.getProfile(realm)
        // With no stored profile the view is left unchanged.
        if (profile != null) {
            mvpView.setProfile(profile.name, profile.coverImg)
        }
    }

    fun setCoverImage(cameraImageUri: Uri) {
        // Requires a stored profile; the !! throws if getProfile returns null.
        val profile = ProfileRepository.getProfile(realm)!!
        ProfileRepository.updateCoverImage(realm, profile, cameraImageUri.toString())
        // Re-reads the profile so the view shows the value just written.
        showProfile()
    }

    fun clearCoverImage() {
        val profile = ProfileRepository.getProfile(realm)!!
        ProfileRepository.updateCoverImage(realm, profile, "")
        showProfile()
    }

    fun clearFilter() {
        MemoRepository.markAllFiltered(realm)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
