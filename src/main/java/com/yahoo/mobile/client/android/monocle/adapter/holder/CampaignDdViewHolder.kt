/*
 * Holds the views of a coupon or campaign card in search results and leaves filling them to the
 * caller. Each view is found lazily on first access. Construction registers the whole item view
 * with eventHub, so taps are wired before any data is bound.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

internal class CampaignDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The views are public so the adapter can set their content directly.
     */
    val photoBlockView: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_ecoupon_photo_block) }

    val restrictedMask: View by lazy { itemView.findViewById<View>(R.id.ymnc_srp_ecoupon_restricted_mask) }

    val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_title) }

    val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_name) }

    val typeView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_type) }

    /**
     * setClickableViews receives itemView, so the whole card, not a single child view, is what
     * gets registered.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
