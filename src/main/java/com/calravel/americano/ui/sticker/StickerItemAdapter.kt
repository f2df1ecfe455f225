/*
 * Shows the items of one sticker set as images and reports taps to a listener. Setting `sticker`
 * rebinds the whole list. Each cell loads its image file with Glide from a folder derived from the
 * set id and the item's relative path.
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

private val View.sticker_item: ImageView get() = findViewById<ImageView>(R.id.sticker_item)

class StickerItemAdapter(
        val activity: Activity,
        val listener: StickerItemClickListener
) : RecyclerView.Adapter<StickerItemAdapter.StickerItemViewHolder>() {
    // Root folder of sticker files, under the first external files directory. It is computed once,
    // on first use.
    val path by lazy { "${ContextCompat.getExternalFilesDirs(activity, null)[0].absolutePath}/stickers" }

    // Any assignment, including null, triggers a full rebind.
    var sticker: Sticker? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): StickerItemViewHolder {
        return StickerItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false))
    }

    override fun onBindViewHolder(holder: StickerItemViewHolder?, position: Int) {
        holder?.bind(position)
    }

    override fun getItemCount(): Int {
        // With no sticker set, or one whose items are null, the list is empty.
        return sticker?.items?.size ?: 0
    }

    inner class StickerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            sticker?.let {
                // For example, set id 3 with item path "a.png" resolves to "<root>/items_3/a.png".
                val itemPath = "$path/items_${it.id}/${it.items[position].path}"
                Glide.with(activity).load(itemPath).into(itemView.sticker_item)
            }

            // The callback passes the adapter position along with both ids. It reads `sticker`
            // when tapped, not when bound.
            itemView.sticker_item.setOnClickListener {
                listener.onItemClick(position, sticker!!.id, sticker!!.items[position].id)
            }
        }
    }
}
