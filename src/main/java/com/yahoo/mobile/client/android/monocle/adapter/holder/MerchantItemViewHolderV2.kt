/*
 * Holds the views of one merchant row inflated from a fixed layout, and looks up each child by id
 * on first access only, caching it afterwards. At construction the whole row and the like button
 * are passed to the listing event hub's setClickableViews, so this holder sets up no click
 * listeners of its own.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCTrackButton
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.MerchantConstraintLayoutV2

class MerchantItemViewHolderV2(parent: ViewGroup) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_frp_merchant_v2)) {
    internal val container by lazy {
        itemView.findViewById<MerchantConstraintLayoutV2>(R.id.ymnc_srp_item_container)
    }
    val iconView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_frp_item_logo)
    }
    val badgeView by lazy {
        itemView.findViewById<ImageView>(R.id.ymnc_frp_item_logo_badge)
    }
    val nameView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_frp_item_name)
    }
    val ratingView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_frp_item_rating)
    }
    val counterView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_frp_item_counter)
    }
    val likeButton by lazy {
        itemView.findViewById<MNCTrackButton>(R.id.ymnc_frp_item_like)
    }

    /**
     * Reading likeButton here forces its lookup during construction; the other views stay
     * unresolved until something first reads them.
     */
    init {
        eventHub {
            setClickableViews(itemView, likeButton)
        }
    }
}
