package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import kotlin.jvm.JvmField

/**
 * View holder for the product list item. Unlike the grid item it shows a single image, not an
 * image list.
 */
internal class MNCListItemViewHolder(view: View) : MNCItemViewHolder(view) {

    @JvmField
    internal val imageView: MNCUriImageView = itemView.findViewById(R.id.ymnc_srp_item_image)

    init {
        eventHub(this) {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
            // Optional buttons are made clickable only when they are non-null.
            likeButton?.let { setClickableViews(it) }
            similarButton?.let { setClickableViews(it) }
            addToCartButton?.let { setClickableViews(it) }
        }
    }
}
