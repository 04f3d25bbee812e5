/*
 * Holds the views of one smart-collection list item: a background image, a photo block, a hint and
 * a title. Each is found by id in itemView on first read and then reused. At construction the
 * whole itemView, not one of its children, is handed to setClickableViews inside an eventHub
 * block.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class MNCSmartCollectionDd1xViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lazy property runs findViewById only once. The inflated layout must contain the id,
     * because a missing view makes the first read of the non-null property throw.
     */
    val background: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background)
    }
    internal val photoBlockView: PhotoBlock by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images)
    }
    val hintTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint)
    }
    val titleTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name)
    }

    init {
        eventHub { setClickableViews(itemView) }
    }
}
