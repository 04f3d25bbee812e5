/*
 * Holds the views of one coupon item in a RecyclerView: a photo block, a title and a description,
 * each looked up by id only on first access. Construction passes the whole item view to
 * setClickableViews inside an eventHub block.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class CouponDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Because the lookup is lazy, findViewById runs once per holder, when the view is first used.
     */
    internal val photoBlockView: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_coupon_dd_photo_block) }
    val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_dd_title) }
    val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_coupon_dd_description) }

    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }
}
