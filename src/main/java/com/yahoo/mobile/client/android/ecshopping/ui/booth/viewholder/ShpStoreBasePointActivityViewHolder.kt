/*
 * Fills a coupon-style card with a store point event: its title, duration, a reward line, store
 * icon, name and rating, a relative update time and product thumbnails. Subclasses get the views
 * from ShpStoreBaseCouponViewHolder and call bindViewHolder on each bind. It sets every view it
 * touches on every call, so a recycled holder keeps no old text in those views.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.store.ShpStorePointEventFeed
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

internal abstract class ShpStoreBasePointActivityViewHolder(
    parent: ViewGroup,
    productCount: Int
) : ShpStoreBaseCouponViewHolder(parent, productCount) {

    fun bindViewHolder(
        feed: ShpStorePointEventFeed,
        productUrls: List<String?>?
    ): Unit = with(itemView) {
        val ctx = context
        // Theme attributes are resolved through the item view's context, so the background colour
        // follows the current theme.
        val attrs = ctx.styledAttrs

        titleView.text = feed.getEventTitle()
        durationView.text = feed.getEventDuration()

        couponBackground.setBackgroundColor(
            attrs.getColor(R.attr.shpTagPrimary)
        )

        statusActionView.setText(R.string.shp_coupon_go_to_detail_page)

        tagView.text = R.string.shp_reward.string()

        // The TextView textSize setter takes scaled pixels (sp), so these are 24sp and 14sp.
        moneyView.textSize = 24f
        statusView.textSize = 14f
        // Both branches build the same shape of text from getEventRule(); only the string
        // resources differ. moneyView gets the reward label and the raise text joined by one
        // space.
        if (feed.isRaiseMoneyEvent()) {
            moneyView.text = String.format(
                "%s %s",
                R.string.shp_reward.string(),
                R.string.shp_store_point_activity_raise_money.string(feed.getEventRule())
            )
            statusView.text =
                R.string.shp_store_point_activity_raise_money_rule.string(feed.getEventRule())
        } else {
            moneyView.text = String.format(
                "%s %s",
                R.string.shp_reward.string(),
                R.string.shp_store_point_activity_raise_point.string(feed.getEventRule())
            )
            statusView.text =
                R.string.shp_store_point_activity_raise_point_rule.string(feed.getEventRule())
        }

        storeIconView.load(feed.getStoreIconUrl())
        storeNameView.text = feed.getStoreName()
        storeRatingView.text = feed.getStoreAvgRating()

        // getRelativeUpdateTime receives the current epoch milliseconds, and its result is turned
        // into text inside the resource template.
        updatedTimeView.text = R.string.shp_store_feeds_new_point_activity.string(
            feed.getRelativeUpdateTime(System.currentTimeMillis()).toString()
        )
        // productGridLayout is nullable. Without it the URLs are ignored, and a null list is
        // passed on as it is.
        productGridLayout?.updateContent(productUrls)
    }
}
