/*
 * Shows one product's default image in a floating compare row and registers that image with the
 * event hub as the clickable view.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class CompareProductsViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_floating_compare_product_item)) {

    /**
     * The lazy lookup first runs inside init, when the image is handed to the event hub.
     */
    val imageView: MNCUriImageView by lazy {
        itemView.findViewById(R.id.ymnc_srp_compare_product_image)
    }

    init {
        eventHub {
            setClickableViews(imageView)
        }
    }

    /**
     * Runs on every bind, so a reused holder loads the new product's image.
     */
    fun bindTo(product: MNCProduct) {
        imageView.loadImage(product.getDefaultImageUrl())
    }
}
