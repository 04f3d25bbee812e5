package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

/**
 * View holder for the coupon dd cell.
 */
class MNCCouponDdViewHolder internal constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Photo block view for this coupon item
     */
    internal val photoBlockView: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_coupon_dd_photo_block) }

    /**
     * Title view for this coupon item
     */
    val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_dd_title) }

    /**
     * Description view for this coupon item
     */
    val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_dd_description) }

    /**
     * Mask view for this restricted coupon item
     */
    val restrictedMask: View by lazy { itemView.findViewById<View>(R.id.ymnc_srp_coupon_dd_restricted_mask) }

    /**
     * Registered once at construction, so rebinding a recycled cell does not repeat it.
     */
    init {
        eventHub(this) {
            // The whole cell is the click target. No child view is registered separately here.
            setClickableViews(itemView)
        }
    }
}
