/*
 * A ViewPager adapter that creates one URLImageView per image URL when a page is instantiated and
 * removes it when the page is destroyed. The view itself serves as the page key.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView

class SimpleImagePagerAdapter(private val images: List<String>) : PagerAdapter() {

    /**
     * These styling values are copied into each page only in instantiateItem, so later changes
     * affect only pages created afterwards.
     */
    var cornerRadius = 0
    var innerCornerRadius = 0
    var viewAspectRatio = -1F

    override fun getCount(): Int = images.size

    /**
     * A page matches only its own view instance, because instantiateItem returns the view as the
     * key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val urlImageView = URLImageView(container.context)
        urlImageView.run {
            setCornerRadius(this@SimpleImagePagerAdapter.cornerRadius)
            setInnerCornerRadius(this@SimpleImagePagerAdapter.innerCornerRadius)
            setViewAspectRatio(this@SimpleImagePagerAdapter.viewAspectRatio)
            loadURL(images[position])
        }
        container.addView(urlImageView)
        return urlImageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
