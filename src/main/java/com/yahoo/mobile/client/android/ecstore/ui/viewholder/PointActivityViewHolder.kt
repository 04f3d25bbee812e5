/*
 * Repaints an inherited coupon card as a store point-event card. bindTo fills in the title,
 * duration, store details and update time, and fixes the two text sizes. It then calls
 * showStatusForPointEvent, which applies a purple and white scheme and chooses the money and
 * status text by whether the event raises money or points. The event rule is substituted into both
 * strings. Product thumbnails are passed to productGridLayout only when that layout exists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.StoPointEventFeed
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

abstract class PointActivityViewHolder(
    parent: ViewGroup,
    productCount: Int
) : CouponViewHolder(parent, productCount) {

    /**
     * Both event kinds get the same colours and action text; only the money and status strings
     * differ between them.
     */
    private fun showStatusForPointEvent(feed: StoPointEventFeed) {
        val purple = color(R.color.sto_super_point_purple)
        val white = color(R.color.sto_white)
        couponBackground.setBackgroundColor(purple)
        dottedLineView.apply {
            setDotColor(white)
        }
        statusActionView.apply {
            setBackgroundColor(purple)
        }

        moneyView.setTextColor(white)
        statusView.setTextColor(white)
        statusActionView.setText(R.string.sto_coupon_activity)
        if (feed.isRaiseMoneyEvent) {
            // The money text joins the reward-points label and the rule-specific text with a
            // single space.
            moneyView.text = String.format("%s %s", string(R.string.sto_reward_points),
                string(R.string.sto_point_activity_raise_money, feed.eventRule))
            statusView.text = string(R.string.sto_point_activity_raise_money_rule, feed.eventRule)
        } else {
            moneyView.text = String.format("%s %s", string(R.string.sto_reward_points),
                string(R.string.sto_point_activity_raise_point, feed.eventRule))
            statusView.text = string(R.string.sto_point_activity_raise_point_rule, feed.eventRule)
        }
    }

    fun bindTo(feed: StoPointEventFeed, productUrls: List<String>?) {
        titleView.text = feed.eventTitle
        durationView.text = feed.eventDuration

        // Sizes are set on every bind, in sp units as TextView.setTextSize(float) uses.
        moneyView.textSize = 24f
        statusView.textSize = 14f

        showStatusForPointEvent(feed)

        storeIconView.load(feed.storeIconUrl)
        storeNameView.text = feed.storeName
        storeRatingView.text = feed.storeAvgRating
        updatedTimeView.text = string(R.string.sto_store_feeds_new_point_activity,
            feed.relativeUpdateTime)

        // When the card has no product grid, the thumbnail URLs are ignored.
        productGridLayout?.updateContent(productUrls)
    }
}
