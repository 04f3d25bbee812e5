/*
 * Shows a store template module as a banner carousel that cycles automatically. Each bind builds a
 * new pager adapter from the module and passes it the shared click listener. That listener reads
 * the grid data and position stored as tags on the clicked view and forwards the grid's link to
 * the optional listener. The pager's indicator and carousel settings are applied once, when the
 * view is looked up.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpStoreBannerLookPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ShpStorePromotionPagingSource
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class ShpStoreTemplateBrandLookViewHolder(
    parent: ViewGroup,
    clickListener: ShpStorePromotionPagingSource.OnStoreBrandLookClickListener?,
) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_esstore_brand_look)) {


    private val bannerViewPager =
        itemView.findViewById<ShpInfiniteCycleViewPager>(R.id.store_promo_banner_view_pager).apply {
            enableSelectionIndicator(true)
            enableIndicatorMask(false)
            setIndicatorYOffset(getDp(8).roundToInt())
            enableCarousel(true)
        }

    // banner click listener
    private val bannerClickListener = View.OnClickListener { view ->
        val block = view.getTag(R.id.shp_listitem_data) as ShpStoreTemplate.Module.Grid
        val position = view.getTag(R.id.shp_listitem_position) as Int
        clickListener?.onStoreBrandLookClick(block.link, position)
    }

    private var bannerPagerAdapter: ShpStoreBannerLookPagerAdapter? = null

    fun bindViewHolder(module: ShpStoreTemplate.Module) {// banner pager adapter
        bannerPagerAdapter =
            ShpStoreBannerLookPagerAdapter(module, bannerViewPager, bannerClickListener)
                .also {
                    // A limit of one less than the page count keeps every other page alive. For
                    // example, 4 pages give a limit of 3.
                    bannerViewPager.offscreenPageLimit = it.count - 1
                    bannerViewPager.adapter = it
                    // The carousel is restarted on every bind, after the new adapter is set.
                    bannerViewPager.startCarousel()
                }
    }
}
