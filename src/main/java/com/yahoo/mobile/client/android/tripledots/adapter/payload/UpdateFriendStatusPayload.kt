/*
 * Carries an optional friend and a friend flag and routes them to one of six holder types, each
 * branch calling that holder's own update method. Holders matching no branch are ignored.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerPagerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nCollectionItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nRecommendationViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverTopicViewHolder
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend

/**
 * friend is passed on only in the NtkBannerPager and P13nRecommendation branches, so a null friend
 * matters only there. Since friend has a default and isFriend does not, callers omitting friend
 * must name isFriend.
 */
class UpdateFriendStatusPayload(val friend: TDSBizConnectFriend? = null, val isFriend: Boolean) {
    fun applyTo(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is DiscoverTopicViewHolder -> {
                // This holder exposes a differently named method, updateButtonStatus, which takes
                // only the flag.
                holder.updateButtonStatus(isFriend)
            }

            is DiscoverNtkBannerPagerViewHolder -> {
                holder.updateAddFriendButtonStatus(friend, isFriend)
                // This is the only branch making a second call: after the button update, the pager
                // holder's carousel is started.
                holder.startCarousel()
            }

            is DiscoverP13nItemViewHolder -> {
                // The P13n item, coupon and collection holders all receive the flag alone, never
                // the friend object.
                holder.updateAddFriendButtonStatus(isFriend)
            }

            is DiscoverP13nCouponItemViewHolder -> {
                holder.updateAddFriendButtonStatus(isFriend)
            }

            is DiscoverP13nCollectionItemViewHolder -> {
                holder.updateAddFriendButtonStatus(isFriend)
            }

            is DiscoverP13nRecommendationViewHolder -> {
                holder.updateAddFriendButtonStatus(friend, isFriend)
            }
        }
    }
}
