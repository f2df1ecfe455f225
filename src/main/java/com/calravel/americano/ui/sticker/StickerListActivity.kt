/*
 * Lists the sticker sets and passes a pick from StickerItemActivity back to its own caller. The
 * position extra it receives is forwarded when a set is opened. When the item screen returns
 * RESULT_OK, this screen copies the position, category id and item id into its own result and
 * finishes, so both screens close together. The presenter supplies the sets through setStickers
 * after loadStickers.
 */
package com.calravel.americano.ui.sticker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import com.talmetec.AnalyticsTracker
import com.calravel.americano.R
import com.calravel.americano.models.Sticker
import com.calravel.americano.ui.BaseInjectActivity
import io.realm.RealmList

class StickerListActivity : BaseInjectActivity(), StickerListListener, StickerListView {

    val presenter by lazy { StickerListPresenter() }
    /**
     * Created when the activity object is built, before onCreate runs, with the activity as both
     * context and listener.
     */
    private val adapter = StickerListAdapter(this, this)
    private var stickerPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_list_layout)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle(R.string.title_sticker)
        }

        // Attached before loadStickers so that the presenter can call setStickers.
        presenter.attachView(this)
        val rvStickers = findViewById<RecyclerView>(R.id.rv_sticekrs)
        rvStickers.layoutManager = LinearLayoutManager(this)
        rvStickers.adapter = adapter
        rvStickers.addItemDecoration(DividerItemDecoration(rvStickers.context, android.support.v7.widget.LinearLayoutManager.VERTICAL))


        // This holds the position extra. It is forwarded to the item screen and
        // used as the fallback position in the result.
        stickerPosition = intent.getIntExtra(StickerItemActivity.posKey, -1)
        presenter.loadStickers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Up finishes the screen with no result set, so the caller receives RESULT_CANCELED.
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getScreenName(): String {
        return AnalyticsTracker.stickerListScreen
    }

    override fun injectDependencies() {
        component.inject(this)
    }

    override fun setStickers(stickers: RealmList<Sticker>?) {
        adapter.stickers = stickers
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any OK result is handled, whatever its request code. A cancelled item screen leaves the
        // user on this list.
        if (resultCode == Activity.RESULT_OK) {
            // return sticker
            val resultIntent = Intent()

            // Missing extras fall back to this screen's own position and to -1 for both ids.
            resultIntent.putExtra(StickerItemActivity.posKey, data?.getIntExtra(StickerItemActivity.posKey, stickerPosition))
            resultIntent.putExtra(StickerItemActivity.categoryIdKey, data?.getIntExtra(StickerItemActivity.categoryIdKey, -1))
            resultIntent.putExtra(StickerItemActivity.itemIdKey, data?.getIntExtra(StickerItemActivity.itemIdKey, -1))

            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStickerSelected(id: Int) {
        val intent = Intent(this, StickerItemActivity::class.java)
        // The chosen set id becomes the item screen's category id, which its setStickers uses to
        // pick the set.
        intent.putExtra(StickerItemActivity.categoryIdKey, id)
        intent.putExtra(StickerItemActivity.posKey, stickerPosition)
        startActivityForResult(intent, 7000)
    }
}
