/*
 * Turns a store module's valid banner grids into image pages for an infinitely cycling pager. A
 * null grid list becomes an empty list before it reaches the cycle base adapter. The page view
 * itself is the pager's key object, matched by identity, and it is removed again in destroyItem.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.ui.ECInfiniteCyclePagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ECInfiniteCycleViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView

/**
 * The banners of a store's brand look module, one grid a page. Each page carries its grid and its
 * data position as tags, which the click listener reads.
 */
class ESStoreBannerLookPagerAdapter(
    module: StoreTemplate.Module,
    cycleViewPager: ECInfiniteCycleViewPager,
    private val bannerClickListener: View.OnClickListener
) : ECInfiniteCyclePagerAdapter<StoreTemplate.Module.Grid>(
    module.grids?.validGrid.orEmpty(),
    cycleViewPager
) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager position indexes the base adapter's item list directly.
        val grid = itemList[position]
        val imageView = URLImageView(container.context).apply {
            setTag(R.id.shp_listitem_data, grid)
            // The tag holds getCyclePosition of the pager position, not the raw position, and that
            // is what the click listener reads.
            setTag(R.id.shp_listitem_position, getCyclePosition(position))
            setOnClickListener(bannerClickListener)
            loadURL(grid.imageUrl)
        }
        // The returned view is the page key; isViewFromObject matches it by identity.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
