/*
 * BaseAdapter for a list of six color themes. Each row shows a name from R.array.theme_list and an
 * icon painted with that theme's light color. A new row inflates theme_row and stores a
 * ThemeHolder in its tag, and a recycled row reads the holder back. Items are plain positions that
 * match ColorTheme's index constants.
 */
package com.calravel.americano.memolist

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calravel.americano.R
import com.calravel.americano.helpers.ColorTheme
import kotlin.properties.Delegates

class ThemeAdapter(private val context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // Fixed at 6, so theme_list needs at least six entries, or getView throws
        // ArrayIndexOutOfBoundsException.
        return 6
    }

    override fun getItem(position: Int): Any {
        // The item is the position itself, so a click handler gets the theme index directly.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        lateinit var holder: ThemeHolder

        when {
            convertView == null -> {
                view = inflater.inflate(R.layout.theme_row, parent, false)
                holder = ThemeHolder()

                holder.icon = view.findViewById(R.id.nav_icon)
                holder.title = view.findViewById(R.id.nav_title)

                view.tag = holder
            }

            else -> {
                view = convertView
                // Assumes convertView was made by this adapter, so its tag holds a ThemeHolder;
                // any other tag makes the cast throw.
                holder = convertView.tag as ThemeHolder
            }
        }

        // Set on every bind, because a recycled row keeps whatever it was given before.
        holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDarkBlack))
        holder.title.text = context.resources.getStringArray(R.array.theme_list)[position]

        // The icon shows the color of the theme at this position
        when {
            // If the position matches none of the indices, the icon keeps the background from its
            // recycled row.
            position == ColorTheme.redIndex -> holder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLightRed))
            position == ColorTheme.blueIndex -> holder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLightBlue))
            position == ColorTheme.greenIndex -> holder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLightGreen))
            position == ColorTheme.yellowIndex -> holder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLightYellow))
            position == ColorTheme.purpleIndex -> holder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLightPurple))
            position == ColorTheme.blackIndex -> holder.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLightBlack))
        }

        return view
    }

    inner class ThemeHolder {

        /**
         * Delegates.notNull throws IllegalStateException if read before set; getView sets both
         * fields before it uses them.
         */
        internal var title by Delegates.notNull<TextView>()
        internal var icon by Delegates.notNull<ImageView>()
    }
}
