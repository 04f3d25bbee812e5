/*
 * Holds the views of a list item showing two smart collections in two cards. Each card has its own
 * background, photo block, hint and title, each looked up lazily by id in itemView. Properties
 * ending in 1 belong to the first card and those ending in 2 to the second, mirroring each other.
 * Unlike the single-card holder, this one passes the two cards to setClickableViews instead of
 * itemView.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

class MNCSmartCollectionDd2xViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The cards stay private, so outside code reaches only their child views. The cards themselves
     * are used just for the eventHub call in init.
     */
    private val cardView1: CardView by lazy {
        itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_1)
    }
    val background1: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_1)
    }
    internal val photoBlockView1: PhotoBlock by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_1)
    }
    val hintTextView1: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_1)
    }
    val titleTextView1: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_1)
    }

    private val cardView2: CardView by lazy {
        itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_2)
    }
    val background2: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_2)
    }
    internal val photoBlockView2: PhotoBlock by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_2)
    }
    val hintTextView2: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_2)
    }
    val titleTextView2: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_2)
    }

    init {
        // Reading cardView1 and cardView2 here runs their lazy lookups during construction, so
        // both card ids must exist in the inflated layout. The other views are still looked up
        // only when first read.
        eventHub { setClickableViews(cardView1, cardView2) }
    }
}
