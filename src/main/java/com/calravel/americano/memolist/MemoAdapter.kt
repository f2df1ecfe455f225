/*
 * Binds a live Realm list of memos to RecyclerView cards and routes user actions on them to
 * MemoListPresenter. The base adapter is built with auto-update on, so changes to memoList redraw
 * the list without manual notifies; the expand and favorite clicks also notify their own card.
 * Each bind re-reads the memo at its position. It then sets every view's visibility, colors and
 * icons from the memo's lock, image and expand state and from the simple-mode preference. Archive,
 * move, filter, unlock and open requests are forwarded to the presenter, while sharing goes to
 * MemoRepository.
 */
package com.calravel.americano.memolist

import android.app.Activity
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talmetec.AnalyticsTracker
import com.bumptech.glide.Glide
import com.calravel.americano.R
import com.calravel.americano.listeners.MemoTouchListener
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.models.Memo
import com.calravel.americano.models.StickerItem
import com.calravel.americano.ui.main.MemoListPresenter
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Create adapter to manage the individual memo cards
 */
class MemoAdapter(val activity: Activity, val presenter: MemoListPresenter,
                  var memoList: RealmResults<Memo>) : RealmRecyclerViewAdapter<Memo, MemoAdapter.MemoViewHolder>(memoList, true) {

    /**
     * Stickers are read from a stickers folder under the first app-specific external files
     * directory; loadSticker appends the category folder and file path.
     */
    val stickerDir: String = ContextCompat.getExternalFilesDirs(activity, null)[0].absolutePath + "/stickers"
    /**
     * Pixel size used as both width and height when Glide loads each sticker.
     */
    val stickerSize: Int = activity.resources.getDimensionPixelOffset(R.dimen.sticker_size)
    /**
     * Text color for locked cards and cards without a photo; whiteColor is used over a photo
     * instead.
     */
    val noneImageTextColor: Int = ContextCompat.getColor(activity, R.color.none_image_memo_text_color)
    val whiteColor : Int = ContextCompat.getColor(activity, android.R.color.white)

    /**
     * Every card uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemoViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.memo_card_layout, parent, false)
        return MemoViewHolder(view)
    }

    override fun onBindViewHolder(holder: MemoViewHolder?, position: Int) {
        // All binding is done by the holder, which reads memoList at this position.
        holder!!.bind(position)
    }

    /**
     * In simple mode the card shows the time elapsed since the date. Otherwise it shows the date
     * formatted with the fmt_date pattern string in the default locale.
     */
    fun formatCardDate(cardDate: TextView, date: Date) {
        val cardDateStr : CharSequence = if (AppPreferences.isSimpleMode()) {
            // Example: for a memo modified five minutes ago, 300000 ms is passed to
            // toRelativeTime, whose unit and value fill the label.
            val relativeTime = AppUtils.toRelativeTime(System.currentTimeMillis() - date.getTime())
            // The Now label takes no format argument; every other unit's label gets its value
            // substituted.
            if (relativeTime == AppUtils.RelativeTimeUnit.Now) {
                activity.getString(relativeTime.labelRes)
            } else {
                activity.getString(relativeTime.labelRes, relativeTime.value)
            }
        } else {
            val format = SimpleDateFormat(activity.getString(R.string.fmt_date))
            format.format(date)
        }
        cardDate.text = cardDateStr
    }

    /**
     * Archive the memo item, or ask for the passcode when it is locked
     * @param position Selected memo item position
     */
    fun archiveMemo(position: Int) {
        // position must be a valid index into the current results.
        val memo = memoList[position]
        if (memo.isLock) { // if the memo item is a locked memo, then ask for its passcode.
            presenter.unlockMemo(memoList[position])
        } else { // Archive the memo item, with an undo
            presenter.archiveMemo(memoList, memo)
        }
    }

    /**
     * Move the memo item
     * @param from The position from
     * @param to   The position to
     */
    fun moveMemo(from: Int, to: Int) {
        // The adapter does not move items itself; the presenter receives the live results and both
        // positions.
        presenter.reorderMemos(memoList, from, to)
    }

    /**
     * Reads the lock state straight from the live results, so it reflects whichever memo is
     * currently at that position.
     */
    fun isLocked(position: Int): Boolean {
        return memoList[position].isLock
    }

    /**
     * A null sticker hides the view with GONE so it takes no space. Otherwise the file path is
     * stickerDir/items_<categoryId>/<path>; for example, category 3 and path a.png give
     * .../stickers/items_3/a.png.
     */
    fun loadSticker(imageView: ImageView, sticker: StickerItem?) {
        if (sticker != null) {
            imageView.visibility = View.VISIBLE
            // The load is posted to the view's message queue, so it runs after the current binding
            // work rather than inside it.
            imageView.post {
                Glide.with(activity)
                        .load(stickerDir + "/items_" + sticker.categoryId + "/" + sticker.path)
                        .override(stickerSize, stickerSize)
                        .into(imageView)
            }
        } else {
            imageView.visibility = View.GONE
        }
    }

    /**
     * Filter the memo items by key word
     * @param query The key word string
     */
    fun filterMemos(query: String) {
        // An empty query calls clearFilter instead of searching for an empty string.
        if (query.length == 0) {
            presenter.clearFilter()
        } else {
            presenter.searchMemos(query)
        }
    }

    /**
     * Reads the adapter's current memoList, so the answer follows that live result set as it
     * changes.
     */
    fun hasNoMemos(): Boolean {
        return memoList.isEmpty()
    }

    /**
     * Create memo card view holder
     */
    inner class MemoViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), MemoTouchListener {

        /**
         * Greys the card while the touch handler has it selected; onItemCleared restores plain
         * white.
         */
        override fun onItemSelected(position: Int) {
            itemView.findViewById<CardView>(R.id.cv).setCardBackgroundColor(Color.LTGRAY)
        }

        override fun onItemCleared(position: Int) {
            itemView.findViewById<CardView>(R.id.cv).setCardBackgroundColor(Color.WHITE)
        }

        /**
         * Bind memo to memo card
         * @param position The memo position
         */
        fun bind(position: Int) {
            // The memo is captured once per bind, and the click listeners below close over this
            // instance.
            val memo = memoList[position]
            val hasImages = memo.images.isNotEmpty()

            // Show the modification date of the memo
            val memoDate = itemView.findViewById<TextView>(R.id.tv_memo_date)
            // modifyDateTime must be non-null for every memo, or this line throws.
            formatCardDate(memoDate, memo.modifyDateTime!!)

            // Recycled holders keep the previous memo's view state, so each branch sets the
            // visibility and colors of every view it shows or hides.
            if (memo.isLock) { // If the memo item is locked, then show the memo item as a locked memo
                // A locked card hides its photo, text and expand controls and shows only the date
                // and the lock icon.
                itemView.findViewById<View>(R.id.memo_img_space).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.filter).setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.memo_photo).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.memo).setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.memo).setTextColor(noneImageTextColor)
                itemView.findViewById<TextView>(R.id.tv_memo_date).setTextColor(noneImageTextColor)
                itemView.findViewById<ImageView>(R.id.lock_img).setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(R.id.iv_expand).setVisibility(View.GONE)
                itemView.findViewById<RelativeLayout>(R.id.rl_expand).setVisibility(View.GONE)
            } else {
                itemView.findViewById<TextView>(R.id.memo).setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(R.id.lock_img).setVisibility(View.GONE)
                // Simple mode never shows the expand controls, and the sticker views are loaded
                // only in the other branch.
                if (AppPreferences.isSimpleMode()) {
                    itemView.findViewById<ImageView>(R.id.iv_expand).setVisibility(View.GONE)
                    itemView.findViewById<RelativeLayout>(R.id.rl_expand).setVisibility(View.GONE)
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_expand).setVisibility(View.VISIBLE)
                    // The expanded panel is visible only while the memo's isExpand flag is set.
                    if (memo.isExpand) {
                        itemView.findViewById<RelativeLayout>(R.id.rl_expand).setVisibility(View.VISIBLE)
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.rl_expand).setVisibility(View.GONE)
                    }
                    val sticker1 = itemView.findViewById<ImageView>(R.id.sticker_1)
                    loadSticker(sticker1, memo.sticker_1)
                    val sticker2 = itemView.findViewById<ImageView>(R.id.sticker_2)
                    loadSticker(sticker2, memo.sticker_2)
                    val sticker3 = itemView.findViewById<ImageView>(R.id.sticker_3)
                    loadSticker(sticker3, memo.sticker_3)
                }
                // Every occurrence of the sequence "#." is dropped from the displayed text.
                // replace returns a new string, so the memo's own text is untouched.
                itemView.findViewById<TextView>(R.id.memo).text = memo.memo.replace("#.", "")
                // Cards with a photo use white icons and text over the image; cards without one
                // use black icons and noneImageTextColor.
                if (hasImages) {
                    if (!AppPreferences.isSimpleMode()) {
                        // The icons mirror state: a less or more arrow for isExpand, a filled or
                        // outlined heart for isFavorite.
                        itemView.findViewById<ImageView>(R.id.iv_expand).setImageResource(if (memo.isExpand) R.drawable.ic_expand_less_white_24dp else R.drawable.ic_expand_more_white_24dp)
                        itemView.findViewById<ImageView>(R.id.iv_favorite).setImageResource(if (memo.isFavorite) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp)
                        itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share_white_24dp)
                    }
                    itemView.findViewById<View>(R.id.memo_img_space).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.filter).setVisibility(View.VISIBLE)
                    itemView.findViewById<ImageView>(R.id.memo_photo).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.memo).setTextColor(whiteColor)
                    itemView.findViewById<TextView>(R.id.tv_memo_date).setTextColor(whiteColor)
                    // Uses the memo's thumbnail image when one is set, else the first image;
                    // hasImages ensures images[0] exists.
                    val imagePath = memo.thumbImage ?: memo.images[0]
                    // centerCrop fills the photo view and crops whatever overflows it.
                    Glide.with(itemView.context).load(imagePath.localImagePath).centerCrop().into(itemView.findViewById<ImageView>(R.id.memo_photo))
                } else {
                    if (!AppPreferences.isSimpleMode()) {
                        itemView.findViewById<ImageView>(R.id.iv_expand).setImageResource(if (memo.isExpand) R.drawable.ic_expand_less_black_24dp else R.drawable.ic_expand_more_black_24dp)
                        itemView.findViewById<ImageView>(R.id.iv_favorite).setImageResource(if (memo.isFavorite) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_border_black_24dp)
                        itemView.findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share_black_24dp)
                    }
                    itemView.findViewById<View>(R.id.memo_img_space).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.filter).setVisibility(View.GONE)
                    itemView.findViewById<ImageView>(R.id.memo_photo).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.memo).setTextColor(noneImageTextColor)
                    itemView.findViewById<TextView>(R.id.tv_memo_date).setTextColor(noneImageTextColor)
                }
            }

            // Clicking this icon calls toggleExpand. The memo's index is then looked up by id, not
            // taken from the bound position, since the list may have changed. indexOfFirst gives
            // -1 when the memo is no longer in the list.
            itemView.findViewById<ImageView>(R.id.iv_expand).setOnClickListener {
                presenter.toggleExpand(memo)
                val positionNotify = memoList.indexOfFirst { it.id == memo.id }
                this@MemoAdapter.notifyItemChanged(positionNotify)
            }

            // Clicking this icon calls toggleFavorite, then looks up the index by id as above.
            itemView.findViewById<ImageView>(R.id.iv_favorite).setOnClickListener {
                presenter.toggleFavorite(memo)
                val positionNotify = memoList.indexOfFirst { it.id == memo.id }
                this@MemoAdapter.notifyItemChanged(positionNotify)
            }

            // Sharing goes straight to MemoRepository rather than through the presenter.
            itemView.findViewById<ImageView>(R.id.iv_share).setOnClickListener { MemoRepository.shareMemo(activity, memo) }

            // A locked memo opens through unlockMemo. Any other memo logs a view event and is passed
            // to openMemo.
            itemView.findViewById<CardView>(R.id.cv).setOnClickListener {
                // The lock flag is read from the memo captured at bind time, not re-read from the
                // list.
                if (memo.isLock) {
                    presenter.unlockMemo(memo)
                } else {
                    AnalyticsTracker.logViewMemo(activity)
                    presenter.openMemo(memo)
                }
            }
        }
    }
}
