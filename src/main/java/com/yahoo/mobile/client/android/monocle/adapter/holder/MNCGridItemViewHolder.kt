/*
 * Grid cell of the product list that adds a nested image list and its indicator to the shared item
 * holder. The init block gives the image list its own adapter and registers the item and each
 * action button that exists for clicks. It also declares the image list as a nested RecyclerView
 * through config.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageAdapter
import com.yahoo.mobile.client.android.monocle.view.MNCRecyclerViewIndicator
import kotlin.jvm.JvmField

/**
 * View holder for the product list grid item.
 */
internal class MNCGridItemViewHolder(view: View) : MNCItemViewHolder(view) {

    @JvmField
    internal val imageRecyclerView: RecyclerView = itemView.findViewById(R.id.ymnc_srp_item_images)
    @JvmField
    internal val imageIndicator: MNCRecyclerViewIndicator = itemView.findViewById(R.id.ymnc_srp_item_image_indicator)

    init {
        imageRecyclerView.adapter = MNCProductImageAdapter()

        eventHub(this) {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
            // These buttons are nullable, so each one is registered only when the layout provides
            // it.
            likeButton?.let { setClickableViews(it) }
            similarButton?.let { setClickableViews(it) }
            addToCartButton?.let { setClickableViews(it) }
        }

        // Passes imageRecyclerView to config as this holder's nested RecyclerView.
        config(this) {
            setNestedRecyclerViews(listOf(imageRecyclerView))
        }
    }
}
