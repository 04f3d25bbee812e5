/*
 * Fills the coupon-style views inherited from ESCouponViewHolder with a store point-activity feed.
 * A primary-tag background and a fixed reward tag are set first. Then a reward line and a rule
 * line are written, chosen by whether the event raises money or points. Last come the store's
 * icon, name and rating, a relative update time and an optional product grid.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.store.IPointEventFeed
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Stays abstract so subclasses can supply the layout resource passed to the coupon holder.
 */
abstract class ESPointActivityViewHolder(
    parent: ViewGroup,
    resId: Int,
) : ESCouponViewHolder(parent, resId) {

    fun bindViewHolder(feed: IPointEventFeed, products: List<String>?) {
        val context = itemView.context
        val styledAttrs = context.getStyledAttrs()

        titleView.text = feed.eventTitle
        durationView.text = feed.eventDuration

        couponBackground.setBackgroundColor(styledAttrs.getColor(R.attr.shpTagPrimary))

        statusActionView.setText(R.string.shp_coupon_go_to_detail_page)
        tagView.text = string(R.string.shp_reward)

        // Kotlin's textSize setter calls setTextSize(float), which treats these values as sp.
        moneyView.textSize = 24f
        statusView.textSize = 14f

        // Both branches start with the reward label and insert eventRule into a format string.
        // Only which pair of money or point strings is used differs.
        if (feed.isRaiseMoneyEvent) {
            moneyView.text = "${string(R.string.shp_reward)} ${string(R.string.shp_store_point_activity_raise_money, feed.eventRule)}"
            statusView.text = string(R.string.shp_store_point_activity_raise_money_rule, feed.eventRule)
        } else {
            moneyView.text = "${string(R.string.shp_reward)} ${string(R.string.shp_store_point_activity_raise_point, feed.eventRule)}"
            statusView.text = string(R.string.shp_store_point_activity_raise_point_rule, feed.eventRule)
        }

        storeIconView.loadURL(feed.storeIconUrl)
        storeNameView.text = feed.storeName
        storeRatingView.text = feed.storeAvgRating
        // The relative time is measured against the current clock on each bind, so it is only
        // fresh as of the last bind.
        updatedTimeView.text = string(R.string.shp_store_feeds_new_point_activity, feed.getRelativeUpdateTime(System.currentTimeMillis()).toString())

        // When the layout has no product grid, productGridLayout is null and products are ignored.
        productGridLayout?.updateContent(products)
    }
}
