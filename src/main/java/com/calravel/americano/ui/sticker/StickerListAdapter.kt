/*
 * Lists sticker sets with a thumbnail, a title and an author, and reports the selected set's id to
 * a listener. Assigning `stickers` rebinds every row. Files are read from the same external
 * "stickers" folder layout that the item adapter uses, keyed by set id.
 */
package com.calravel.americano.ui.sticker

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.calravel.americano.R
import com.calravel.americano.models.Sticker
import android.widget.ImageView
import android.widget.TextView

private val View.iv_thumb: ImageView get() = findViewById<ImageView>(R.id.iv_thumb)
private val View.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
private val View.tv_author: TextView get() = findViewById<TextView>(R.id.tv_author)

class StickerListAdapter(
        val activity: Activity,
        val listener: StickerListListener
) : RecyclerView.Adapter<StickerListAdapter.StickerViewHolder>() {
    // Resolved once, on first access, from the first external files directory.
    val path by lazy { "${ContextCompat.getExternalFilesDirs(activity, null)[0].absolutePath}/stickers" }

    // Null shows no rows, and any assignment refreshes the list.
    var stickers: List<Sticker>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): StickerViewHolder {
        return StickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_detail_sticker, parent, false))
    }

    override fun onBindViewHolder(holder: StickerViewHolder?, position: Int) {
        holder?.bind(position)
    }

    override fun getItemCount(): Int {
        return stickers?.size ?: 0
    }

    inner class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            // This assumes that `stickers` is non-null whenever rows exist, which `getItemCount`
            // ensures by returning 0 for null.
            val sticker = stickers!![position]
            // Each set keeps its thumbnail at "items_<id>/thumb.png", for example
            // "<root>/items_2/thumb.png".
            val thumbPath = "$path/items_${sticker.id}/thumb.png"
            Glide.with(activity).load(thumbPath).into(itemView.iv_thumb)

            // Ids 0 to 2 take their titles from string resources. Every other id uses the title
            // stored with the set.
            itemView.tv_title.text = when (sticker.id) {
                0 -> activity.getString(R.string.sample_sticker_set1_title)
                1 -> activity.getString(R.string.sample_sticker_set2_title)
                2 -> activity.getString(R.string.sample_sticker_set3_title)
                else -> sticker.title
            }

            itemView.tv_author.text = sticker.author

            // The whole row is clickable, and the listener receives the set id rather than the
            // position.
            itemView.setOnClickListener { listener.onStickerSelected(sticker.id) }
        }
    }
}
