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
    val realm: Realm by lazy { Realm.getDefaultInstance() }
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    fun getMemoList(): RealmResults<Memo> {
        return MemoRepository.findVisibleMemos(realm)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            releaseResources()
        }
        super.onVisibilityChanged(visible)
    }

    override fun onDetach() {
        releaseResources()
    }

    /**
     * Repository writes and close() run only while realm.isClosed is false, and the writes come before
     * close() because they use this realm. disposables.clear() runs either way.
     */
    fun releaseResources() {
        if (!realm.isClosed) {
            MemoRepository.collapseAll(realm)
            MemoRepository.markAllFiltered(realm)
            realm.close()
        }
        disposables.clear()
    }

    fun reorderMemos(memoList: RealmResults<Memo>, fromPosition: Int, toPosition: Int) {
        MemoRepository.swapWeights(realm, memoList, fromPosition, toPosition)
    }

    fun addMemo(memoList: RealmResults<Memo>, memo: Memo) {
        // Read before archiveMemo so decrementWeightsAbove gets the weight the memo held in the
        // list.
        val undoWeight = memo.weight
        MemoRepository.archiveMemo(realm, memo)
        MemoRepository.decrementWeightsAbove(realm, undoWeight)
        // memoList is a live RealmResults, so isEmpty() is checked after the archive and the
        // weight shift.
        mvpView.setEmptyState(memoList.isEmpty())
        mvpView.showConfirm(memo) { updateWeight(memo, memoList) }
    }

    // Undo action: puts the removed memo back into the list.
    private fun updateWeight(memo: Memo, memoList: RealmResults<Memo>) {
        if (!realm.isClosed) {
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
    fun archiveMemo(selectedMemo: Memo) {
        if (!realm.isClosed && selectedMemo.archive) {
            MemoRepository.deleteMemo(realm, selectedMemo)
        }
    }

    fun openMemo(memo: Memo) {
        mvpView.showMemoDetail(memo)
    }

    override fun onMemoLongClicked(selectedMemo: Memo) {
        mvpView.removeMemoItem(selectedMemo)
    }

    override fun onSelectionModeChanged(selectionMode: Boolean) {}

    fun removeMemo(selectedMemo: Memo) {
        deleteMemo(selectedMemo)
    }

    override fun onMemoClicked(memo: Memo) {
        deleteMemo(memo)
    }

    /**
     * Records the view and bumps the profile count before the view re-sorts on memo.id.
     */
    fun deleteMemo(memo: Memo) {
        MemoRepository.recordView(realm, memo)
        ProfileRepository.incrementMemoViewCount(realm)
        mvpView.updateSortOrder(memo.id)
    }

    fun markFavorite(memo: Memo) {
        MemoRepository.toggleExpand(realm, memo)
    }

    fun markArchive(memo: Memo) {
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
        // The visible-memo results, not a number, are handed to updateMemoList.
        val memoCount = MemoRepository.findVisibleMemos(realm)
        ProfileRepository.updateMemoList(realm, memoCount)
    }

    fun showProfile() {
        val profile = ProfileRepository.getProfile(realm)
        // With no stored profile the view keeps whatever it showed before.
        if (profile != null) {
            mvpView.setProfile(profile.name, profile.coverImg)
        }
    }

    fun setCoverImage(cameraImageUri: Uri) {
        // Throws if no profile exists; the stored value is re-read into the view afterwards.
        val profile = ProfileRepository.getProfile(realm)!!
        ProfileRepository.updateCoverImage(realm, profile, cameraImageUri.toString())
        showProfile()
    }

    fun clearCoverImage() {
        val profile = ProfileRepository.getProfile(realm)!!
        ProfileRepository.updateCoverImage(realm, profile, "")
        showProfile()
    }

    fun clearAll() {
        MemoRepository.markAllFiltered(realm)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
