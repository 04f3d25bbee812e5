/*
 * Shows a store template module as a cycling banner carousel with a page indicator, and passes
 * banner clicks with their grid link and position to an optional listener. Construction sets up
 * the pager once. Each bind builds a fresh adapter and restarts the carousel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ESStoreBannerLookPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.ui.ECInfiniteCycleViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionPagingSource
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class ESStoreTemplateBrandLookViewHolder(
        parent: ViewGroup,
        listener: ESStorePromotionPagingSource.OnStoreBrandLookClickListener?
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.shp_esstore_brand_look)) {
    private val bannerViewPager: ECInfiniteCycleViewPager = itemView.findViewById(R.id.store_promo_banner_view_pager)
    private var bannerPagerAdapter: ESStoreBannerLookPagerAdapter? = null

    /**
     * Indicator and carousel settings are applied once per holder, not per bind, because the pager
     * view is reused across binds.
     */
    init {
        bannerViewPager.enableSelectionIndicator(true)
        bannerViewPager.enableIndicatorMask(false)
        bannerViewPager.indicatorYOffset = ViewUtils.dpToPx(8f)
        bannerViewPager.enableCarousel(true)
    }

    /**
     * Both tags are cast without checks, so a banner view that lacks either tag, or holds another
     * type, makes the click throw.
     */
    private val bannerClickListener = View.OnClickListener { v ->
        val data = v.getTag(R.id.shp_listitem_data) as StoreTemplate.Module.Grid
        val position = v.getTag(R.id.shp_listitem_position) as Int
        listener?.onStoreBrandLookClick(data.link, position)
    }


    fun bindViewHolder(module: StoreTemplate.Module) {
        bannerPagerAdapter = ESStoreBannerLookPagerAdapter(module, bannerViewPager, bannerClickListener)
        // Keeps every page except the current one alive offscreen; for example, 5 banners give a
        // limit of 4. The count is read from the new adapter before it is attached.
        bannerViewPager.offscreenPageLimit = bannerPagerAdapter!!.count - 1
        bannerViewPager.adapter = bannerPagerAdapter
        bannerViewPager.startCarousel()
    }
}
