/*
 * Holds the views for one list row of three side-by-side cards. Each card has a background image,
 * a photo block, a hint text and a title. Every view is looked up lazily in itemView by a fixed
 * id. On construction, the three card containers are handed to setClickableViews inside an
 * eventHub block.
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

class MNCSmartCollectionDd3xViewHolder(
        itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lazy delegate runs findViewById only on first access and then caches the result, so
     * rebinding this holder does not search the view tree again. The three card slots repeat the
     * same five views with suffixes 1 to 3.
     */
    private val cardView1 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_1) }
    val background1 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_1) }
    internal val photoBlockView1 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_1) }
    val hintTextView1 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_1) }
    val titleTextView1 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_1) }

    private val cardView2 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_2) }
    val background2 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_2) }
    internal val photoBlockView2 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_2) }
    val hintTextView2 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_2) }
    val titleTextView2 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_2) }

    private val cardView3 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_3) }
    val background3 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_3) }
    internal val photoBlockView3 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_3) }
    val hintTextView3 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_3) }
    val titleTextView3 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_3) }

    /**
     * Reading the card views here resolves their lazy lookups during construction, so itemView
     * must already contain those ids. The other views stay unresolved until first used.
     */
    init {
        eventHub {
            setClickableViews(cardView1, cardView2, cardView3)
        }
    }
}
