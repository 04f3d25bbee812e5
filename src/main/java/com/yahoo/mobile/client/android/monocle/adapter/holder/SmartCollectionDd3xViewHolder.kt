/*
 * A RecyclerView view holder for a row of three cards. It inflates the given layout into the
 * parent and lazily finds each card's views: the card, background image, photo block, hint text
 * and title text. At construction it registers the three cards as the clickable views with the
 * event hub.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

/**
 * The layout named by layoutResId must contain all fifteen ids used below.
 */
class SmartCollectionDd3xViewHolder(layoutResId: Int, parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(layoutResId)) {
    /**
     * Each lazy lookup runs findViewById once, on first access, and the result is cached for the
     * holder's lifetime.
     */
    private val cardView1: CardView by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_1) }
    val background1: MNCUriImageView by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_1) }
    internal val photoBlockView1: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_1) }
    val hintTextView1: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_1) }
    val titleTextView1: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_1) }

    private val cardView2: CardView by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_2) }
    val background2: MNCUriImageView by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_2) }
    internal val photoBlockView2: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_2) }
    val hintTextView2: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_2) }
    val titleTextView2: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_2) }

    private val cardView3: CardView by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_3) }
    val background3: MNCUriImageView by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_3) }
    internal val photoBlockView3: PhotoBlock by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_3) }
    val hintTextView3: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_3) }
    val titleTextView3: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_3) }

    /**
     * The init block must stay below the property declarations: the lazy delegates are set up in
     * declaration order, and reading cardView1 to cardView3 earlier would find them unset.
     */
    init {
        eventHub(this) {
            // Reading the three cards here forces their lookups at construction rather than at
            // first bind.
            setClickableViews(cardView1, cardView2, cardView3)
        }
    }
}
