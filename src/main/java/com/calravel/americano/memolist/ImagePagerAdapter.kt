/*
 * ViewPager adapter that shows each MemoImage in a Realm list as a page, using an ImageView loaded
 * by Glide from localImagePath. instantiateItem builds and adds a new view each time and returns
 * that view as the page key. isViewFromObject matches the key by equality, and destroyItem removes
 * the view. The page count follows the list's size.
 */
package com.calravel.americano.memolist

import android.app.Activity
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calravel.americano.models.MemoImage
import io.realm.RealmList

class ImagePagerAdapter(private val activity: Activity, val images: RealmList<MemoImage>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = ImageView(activity).apply {
            Glide.with(activity)
                    .load(images.get(position).localImagePath)
                    .into(this)
        }

        container.addView(photoView)

        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
