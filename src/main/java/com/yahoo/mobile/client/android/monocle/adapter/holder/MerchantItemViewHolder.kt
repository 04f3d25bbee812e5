package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.MerchantConstraintLayout
import com.yahoo.mobile.client.android.monocle.view.PromotionView

/**
 * Keeps references to each part of a merchant search row so the binding code can fill them
 * directly.
 */
internal class MerchantItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    internal val container by lazy { itemView.findViewById<MerchantConstraintLayout>(R.id.ymnc_srp_item_container) }

    val iconView by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_frp_item_logo) }

    val badgeView by lazy { itemView.findViewById<ImageView>(R.id.ymnc_frp_item_logo_badge) }

    val nameView by lazy { itemView.findViewById<TextView>(R.id.ymnc_frp_item_name) }

    val ratingView by lazy { itemView.findViewById<TextView>(R.id.ymnc_frp_item_rating) }

    val counterView by lazy { itemView.findViewById<TextView>(R.id.ymnc_frp_item_counter) }

    val likeButton: MNCLikeButton by lazy { itemView.findViewById<MNCLikeButton>(R.id.ymnc_frp_item_like) }

    /**
     * Looked up eagerly and nullable, so a layout without a promotion view yields null instead of
     * failing.
     */
    val promotionView: PromotionView? = itemView.findViewById(R.id.ymnc_frp_item_promotion)

    init {
        // Only the row and the like button go to eventHub; this also forces the likeButton lookup
        // during construction.
        eventHub {
            setClickableViews(arrayOf(itemView, likeButton))
        }
    }
}
