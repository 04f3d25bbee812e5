/*
 * Stateless class whose applyTo asks one of two holder types to show an add-friend feature hint,
 * leaving any other holder unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerPagerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerViewHolder

class ShowAddFriendFeatureHintPayload {
    fun applyTo(holder: RecyclerView.ViewHolder) {
        // The two branches call same-named methods on separate holder types, so each needs its own
        // smart cast; a holder matching neither branch falls through with no effect.
        when (holder) {
            is DiscoverNtkBannerPagerViewHolder -> {
                holder.showAddFriendFeatureHint()
            }

            is DiscoverNtkBannerViewHolder -> {
                holder.showAddFriendFeatureHint()
            }
        }
    }
}
