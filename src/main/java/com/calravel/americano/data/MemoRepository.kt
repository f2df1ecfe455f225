/*
 * Performs the Realm reads and writes for memos and their images, and shares a memo through a
 * chooser intent. The order of the visible list comes from each memo's integer weight, queried in
 * descending order, so many methods reassign weights or shift them relative to the others. Most
 * writers open and commit their own transaction, so callers must not already hold one open on the
 * same Realm. New primary keys for memos and images come from the counters in AppPreferences, and
 * id -1 marks a memo that is excluded from the list queries.
 */
package com.calravel.americano.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.calravel.americano.R
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.models.Memo
import com.calravel.americano.models.MemoImage
import com.calravel.americano.models.Profile
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import java.util.ArrayList

object MemoRepository {

    val idKey get() = ID_KEY
    val invalidId get() = INVALID_ID

    private const val ID_KEY = "memoId"
    private const val INVALID_ID = -1
    private const val SAMPLE_IMAGE_URI = "file:///android_asset/americano-memo-sample.jpg"

    enum class SortType {
        SORT_RECENT,
        SORT_CREATE_DATE,
        SORT_MODIFY_DATE,
        SORT_FAVORITE
    }

    fun findMemo(realm: Realm, id: Int): Memo {
        return realm.where(Memo::class.java)
                .equalTo("id", id).findFirst()
    }

    fun createMemo(): Memo {
        val memo = Memo()
        memo.id = INVALID_ID
        return memo
    }

    /**
     * Returns unarchived memos that passed the last filter, highest weight first; this is the list
     * the weight helpers below work on.
     */
    fun findVisibleMemos(realm: Realm): RealmResults<Memo> {
        return realm.where(Memo::class.java)
                .notEqualTo("id", INVALID_ID)
                .equalTo("isFilter", true)
                .equalTo("archive", false)
                .findAllSorted("weight", Sort.DESCENDING)
    }

    fun findUnarchivedMemos(realm: Realm): RealmResults<Memo> {
        return realm.where(Memo::class.java)
                .notEqualTo("id", INVALID_ID)
                .equalTo("archive", false)
                .findAllSorted("weight", Sort.DESCENDING)
    }

    fun toggleLock(realm: Realm, memo: Memo) {
        // A memo still carrying id -1 is toggled without a transaction. A stored memo is also
        // collapsed when its lock changes.
        if (memo.id == INVALID_ID) memo.isLock = !memo.isLock
        else {
            realm.beginTransaction()
            memo.isExpand = false
            memo.isLock = !memo.isLock
            realm.commitTransaction()
        }
    }

    /**
     * Sets the filter flag on every unarchived memo, which undoes an earlier applyFilter.
     */
    fun markAllFiltered(realm: Realm) {
        val memos = findUnarchivedMemos(realm)
        realm.beginTransaction()
        for (m in memos)
            m.isFilter = true
        realm.commitTransaction()
    }

    fun applyFilter(realm: Realm, query: String) {
        realm.beginTransaction()
        for (m in findUnarchivedMemos(realm))
            // The match is a case-sensitive substring test, and an empty query matches every memo.
            m.isFilter = m.memo.contains(query, ignoreCase = false)
        realm.commitTransaction()
    }

    fun recordView(realm: Realm, memo: Memo) {
        realm.beginTransaction()
        memo.viewCount = memo.viewCount + 1
        memo.recentViewDateTime = AppUtils.currentDate()
        realm.commitTransaction()
    }

    /**
     * Each query sorts every memo ascending, archived ones included, and the sorted index becomes
     * the weight. For example, memos created at t1 < t2 < t3 get weights 0, 1 and 2, so the newest
     * shows first. For favorites, false sorts before true, so favorites get the highest weights.
     */
    fun sortMemos(sortType: SortType, realm: Realm) {
        val memos: RealmResults<Memo> = when (sortType) {
            SortType.SORT_CREATE_DATE -> realm.where(Memo::class.java).findAllSorted("createDateTime")
            SortType.SORT_MODIFY_DATE -> realm.where(Memo::class.java).findAllSorted("modifyDateTime")
            SortType.SORT_RECENT -> realm.where(Memo::class.java).findAllSorted("recentViewDateTime")
            SortType.SORT_FAVORITE -> realm.where(Memo::class.java).findAllSorted("isFavorite")
        }
        realm.beginTransaction()
        // weights follow the chosen sort order
        for ((i, memo) in memos.withIndex())
            memo.weight = i
        realm.commitTransaction()
    }

    fun collapseAll(realm: Realm) {
        val memos = findVisibleMemos(realm)
        realm.beginTransaction()
        for (m in memos)
            m.isExpand = false
        realm.commitTransaction()
    }

    fun toggleExpand(realm: Realm, memo: Memo) {
        realm.beginTransaction()
        memo.isExpand = !memo.isExpand
        realm.commitTransaction()
    }

    fun toggleFavorite(realm: Realm, memo: Memo) {
        realm.beginTransaction()
        memo.isFavorite = !memo.isFavorite
        realm.commitTransaction()
    }

    fun archiveMemo(realm: Realm, memo: Memo) {
        realm.beginTransaction()
        memo.archive = true
        // Weight -1 sits below the visible range, which starts at 0.
        memo.weight = -1
        realm.commitTransaction()
    }

    fun unarchiveMemo(realm: Realm, memo: Memo, max: Int) {
        realm.beginTransaction()
        memo.archive = false
        // With visible weights 0..3, getMaxWeight gives 3 and the memo gets 4, the top. With no
        // visible memos, -1 + 1 gives 0.
        memo.weight = max + 1
        realm.commitTransaction()
    }

    fun deleteMemo(realm: Realm, memo: Memo) {
        realm.beginTransaction()
        // The images are deleted first because the memo's fields, its image list included, cannot
        // be read once the memo itself is removed from Realm.
        memo.images.deleteAllFromRealm()
        memo.deleteFromRealm()
        realm.commitTransaction()
    }

    fun addImage(realm: Realm, memo: Memo, path: String) {
        realm.beginTransaction()
        val image = realm.createObject(MemoImage::class.java, AppPreferences.nextImageId())
        with(image) { localImagePath = path }
        with(memo) {
            // The first image added to a memo becomes its thumbnail.
            if (thumbImage == null)
                thumbImage = image
            images.add(image)
            version += 1
        }
        // This inserts or updates by primary key, so it also stores a memo that is not yet
        // managed, such as one from createMemo.
        realm.copyToRealmOrUpdate(memo)
        realm.commitTransaction()
    }

    fun setThumbImage(realm: Realm, memoId: Int, image: MemoImage) {
        realm.beginTransaction()
        val thisMemo = findMemo(realm, memoId)
        thisMemo.thumbImage = image
        realm.commitTransaction()
    }

    fun deleteLockedMemos(realm: Realm) {
        // Only visible memos count here, so locked memos that are archived or filtered out are
        // kept.
        val memos = findVisibleMemos(realm)
        if (memos.isEmpty()) return
        realm.beginTransaction()
        val lockedMemos = memos.filter { it.isLock }

        if (lockedMemos.isNotEmpty()) {
            for (lm in lockedMemos)
                lm.deleteFromRealm()

            if (memos.isNotEmpty()) {
                // This walks from the last index to the first and numbers the weights upward. For
                // three memos, index 2 gets weight 0, index 1 gets 1 and index 0 gets 2.
                var i = memos.size - 1
                var weight = 0
                // descending order by weight so newer memo has higher value
                while (i >= 0) {
                    memos[i].weight = weight
                    if (i == 0) break
                    i -= 1
                    weight += 1
                }
            }
        }
        realm.commitTransaction()
    }

    fun moveToTop(realm: Realm, memo: Memo) {
        realm.beginTransaction()
        val memos = findVisibleMemos(realm)
        // This assumes the visible weights run 0..size-1 with no gaps. The memos ahead of this one
        // each drop by one, and this memo takes the top weight. With five memos and weight 2,
        // take(2) moves 4 and 3 down to 3 and 2, and the memo becomes 4.
        val olderMemos = memos.take(memos.size - memo.weight - 1)
        for (m in olderMemos)
            m.weight = m.weight - 1
        memo.weight = memos.size - 1
        realm.commitTransaction()
    }

    /**
     * This closes the gap left when the memo at weight max leaves the list. For weights 0..4 and
     * max 2, weights 3 and 4 become 2 and 3.
     */
    fun decrementWeightsAbove(realm: Realm, max: Int) {
        val memos = findVisibleMemos(realm)
        realm.beginTransaction()
        memos.filter { it.weight > max }.map { w -> w.weight = w.weight - 1 }
        realm.commitTransaction()
    }

    fun getMaxWeight(realm: Realm): Number {
        val memos = findVisibleMemos(realm)
        // Realm's max returns null on an empty result, so an empty list yields -1.
        return (memos.max("weight") ?: -1)
    }

    /**
     * f and t are positions in memos, not weights. Both weights are read before either one is
     * written, so the two values swap.
     */
    fun swapWeights(realm: Realm, memos: RealmResults<Memo>, f: Int, t: Int) {
        realm.beginTransaction()
        val m1w = memos[f].weight
        val m2w = memos[t].weight
        val first = memos[f]
        memos[t].weight = m1w
        first.weight = m2w
        realm.commitTransaction()
    }

    fun deleteImage(realm: Realm, memoImage: MemoImage) {
        realm.beginTransaction()
        memoImage.deleteFromRealm()
        realm.commitTransaction()
    }

    fun getMemoImages(realm: Realm, memoId: Int): RealmList<MemoImage>? {
        val memo = realm.where(Memo::class.java)
                .equalTo("id", memoId)
                .findFirst()
        return memo.images
    }

    fun createSampleMemos(realm: Realm, context: Context, profile: Profile) {
        realm.beginTransaction()
        // The strings are listed in reverse, so sample 1 gets weight 3 and heads the descending
        // list, while sample 4 gets weight 0.
        val sampleMemos = arrayOf(
                context.getString(R.string.sample_memo_4),
                context.getString(R.string.sample_memo_3),
                context.getString(R.string.sample_memo_2),
                context.getString(R.string.sample_memo_1)
        )
        // One image object is created and attached only to the memo at index 1.
        val memoImage = realm.createObject(MemoImage::class.java, AppPreferences.nextImageId())
        memoImage.localImagePath = SAMPLE_IMAGE_URI
        val currentDT = AppUtils.currentDate()
        for ((i, sample) in sampleMemos.withIndex()) {
            val memo = realm.createObject(Memo::class.java, AppPreferences.nextMemoId())
            memo.memo = sample
            memo.weight = i
            memo.createDateTime = currentDT
            memo.recentViewDateTime = currentDT
            memo.modifyDateTime = currentDT
            memo.isSample = true
            // Stickers come from the profile's first sticker group, which needs at least 12 items
            // for index 11.
            when (i) {
                1 -> {
                    memo.sticker_1 = profile.stickers[0].items[0]
                    memo.thumbImage = memoImage
                    memo.images.add(memoImage)
                }
                2 -> {
                    memo.sticker_1 = profile.stickers[0].items[2]
                    memo.sticker_2 = profile.stickers[0].items[3]
                }
                3 -> {
                    memo.sticker_1 = profile.stickers[0].items[6]
                    memo.sticker_2 = profile.stickers[0].items[8]
                    memo.sticker_3 = profile.stickers[0].items[11]
                }
                else -> { /* nothing */
                }
            }
            // The profile's created-memo count rises by one for each sample, four in total.
            profile.createMemoCount = profile.createMemoCount + 1
        }
        realm.commitTransaction()
    }

    fun shareMemo(activity: Activity, memo: Memo) {
        // Sample memos are not shared; a toast is shown instead.
        if (memo.isSample)
            Toast.makeText(activity, activity.getString(R.string.share_is_sample_msg), Toast.LENGTH_SHORT).show()
        else {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_TEXT,
                    memo.memo + "\n from " + activity.getString(R.string.app_name))

            val paths = memo.images
            when {
                // A single image is sent as a JPEG stream with ACTION_SEND, several images go as a
                // URI list with ACTION_SEND_MULTIPLE, and a memo with no images is sent as plain
                // text.
                paths != null && paths.size > 0 -> when {
                    paths.size == 1 -> {
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(paths[0].localImagePath))
                        intent.type = "image/jpeg"
                    }
                    else -> {
                        intent.action = Intent.ACTION_SEND_MULTIPLE
                        val uriList = ArrayList<Uri>()
                        for (path in paths) {
                            uriList.add(Uri.parse(path.localImagePath))
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
                        intent.type = "image/*"
                    }
                }
                else -> {
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                }
            }
            // A SecurityException from starting the chooser is caught and reported with a toast,
            // so it does not crash the activity.
            try {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
            } catch (e: SecurityException) {
                Toast.makeText(activity, R.string.content_uri_permission_exception, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
