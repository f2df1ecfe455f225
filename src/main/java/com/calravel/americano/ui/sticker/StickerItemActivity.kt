/*
 * Shows the items of one sticker set in a five-column grid and returns the chosen item to its
 * caller. onCreate reads the position and category id from the intent, builds the grid, and asks
 * StickerItemPresenter to load stickers. The presenter answers through setStickers, which picks
 * the set whose id matches the category id and fills in the adapter, thumbnail, title and author.
 * A tap ends the screen with the result built in onItemClick.
 */
package com.calravel.americano.ui.sticker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.talmetec.AnalyticsTracker
import com.bumptech.glide.Glide
import com.calravel.americano.R
import com.calravel.americano.models.Sticker
import com.calravel.americano.ui.BaseInjectActivity
import io.realm.RealmList

class StickerItemActivity : BaseInjectActivity(), StickerItemClickListener, StickerItemView {

    private var stickerPosition = -1
    private var stickerId = -1
    /**
     * Stickers live under the first external files directory. For example, set 2 has its thumbnail
     * at <dir>/stickers/items_2/thumb.png.
     */
    val path by lazy {
        "${android.support.v4.content.ContextCompat.getExternalFilesDirs(this, null)[0].absolutePath}/stickers"
    }
    val presenter by lazy {
        // The view is attached on first access, which is the loadFromIntent call at the end of
        // onCreate, after the grid and adapter are set up.
        StickerItemPresenter().apply {
            attachView(this@StickerItemActivity)
        }
    }
    val stickerAdapter by lazy { StickerItemAdapter(this, this) }

    override fun injectDependencies() {
        component.inject(this)
    }

    override fun getScreenName(): String {
        return AnalyticsTracker.stickerItemScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_item_layout)

        // The position is passed back unchanged in the result. The category id picks the sticker
        // set in setStickers.
        stickerPosition = intent.getIntExtra(posKey, -1)
        stickerId = intent.getIntExtra(categoryIdKey, -1)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }

        val rvStickers = findViewById<RecyclerView>(R.id.rv_sticekrs)
        rvStickers.layoutManager = GridLayoutManager(this, 5)
        // The layout manager and the decoration both take the column count 5, so the two values
        // are kept equal.
        rvStickers.addItemDecoration(StickerGridSpacingDecoration(rvStickers.resources
                .getDimensionPixelOffset(R.dimen.sticker_space), 5))
        rvStickers.adapter = stickerAdapter
        presenter.loadFromIntent(intent)
    }

    override fun setStickers(stickers: RealmList<Sticker>?) {
        stickers?.let {
            // Expects a sticker whose id equals the category id from the intent, and uses the
            // first match.
            val sticker = stickers.first {
                it.id == stickerId
            }
            stickerAdapter.sticker = sticker
            Glide.with(this)
                    .load("$path/items_${sticker.id}/thumb.png")
                    .into(findViewById<ImageView>(R.id.iv_thumb))

            val title = findViewById<TextView>(R.id.tv_title)
            // Ids 0 to 2 take their titles from string resources. Any other id shows the title
            // stored on the sticker.
            val stickerTitle = when(sticker.id) {
                0 -> getString(R.string.sample_sticker_set1_title)
                1 -> getString(R.string.sample_sticker_set2_title)
                2 -> getString(R.string.sample_sticker_set3_title)
                else -> sticker.title
            }
            title.text = stickerTitle
            findViewById<TextView>(R.id.tv_author).text = sticker.author
        }
    }

    override fun onItemClick(position: Int, categoryId: Int, itemId: Int) {
        val intent = Intent()
        // The launch position is returned unchanged, not the clicked adapter position. The
        // category and item ids identify the chosen sticker.
        intent.putExtra(posKey, stickerPosition)
        intent.putExtra(categoryIdKey, categoryId)
        intent.putExtra(itemIdKey, itemId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Extra keys shared with StickerListActivity, which reads and forwards the same three
         * values.
         */
        val posKey = "key_sticker_pos"
        val itemIdKey = "key_sticker_item_id"
        val categoryIdKey = "key_sticker_category_id"
    }
}
