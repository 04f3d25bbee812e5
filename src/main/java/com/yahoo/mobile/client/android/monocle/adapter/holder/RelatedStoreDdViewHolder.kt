/*
 * Holds the views of one related-store row in a RecyclerView list and registers the row with
 * eventHub. Each view is looked up by id on first read and then cached by its lazy delegate. The
 * logo, badge, product count and like button are nullable, so a layout without those ids still
 * binds. Those properties then read as null. The init block passes the row, plus the like button
 * when it exists, to setClickableViews.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCTrackButton
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.MerchantConstraintLayoutV2
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class RelatedStoreDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Container and photo block are declared non-null, so the layout behind itemView must contain
     * both ids.
     */
    internal val container: MerchantConstraintLayoutV2 by lazy {
        itemView.findViewById<MerchantConstraintLayoutV2>(R.id.ymnc_srp_item_container)
    }

    internal val photoBlockView: PhotoBlock by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_related_store_product_images)
    }
    val titleView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_related_store_name)
    }
    val iconView: MNCUriImageView? by lazy {
        itemView.findViewById<MNCUriImageView?>(R.id.ymnc_srp_related_store_logo)
    }
    val badgeView: ImageView? by lazy {
        itemView.findViewById<ImageView?>(R.id.ymnc_srp_related_store_logo_badge)
    }
    val productCountView: TextView? by lazy {
        itemView.findViewById<TextView?>(R.id.ymnc_srp_related_store_product_count)
    }

    val likeButton: MNCTrackButton? by lazy {
        itemView.findViewById<MNCTrackButton?>(R.id.ymnc_frp_item_like)
    }

    init {
        // When likeButton is null, let is skipped and the elvis branch registers only itemView.
        eventHub(this) {
            // The like button is optional in the layout
            likeButton?.let {
                setClickableViews(itemView, it)
            } ?: setClickableViews(itemView)
        }
    }
}
