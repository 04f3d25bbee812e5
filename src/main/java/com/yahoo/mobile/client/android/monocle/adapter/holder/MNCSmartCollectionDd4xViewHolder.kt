/*
 * Holds the views of one list row that shows four cards, each with a background image, a photo
 * block, a hint and a title. Every view is found by id the first time it is read. Construction
 * hands the four card containers to the click setup, so those four lookups run at once and the
 * rest wait until a binder reads them.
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

class MNCSmartCollectionDd4xViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lazy property calls findViewById on its first read and keeps that view, so rebinding a
     * recycled holder reuses it without another search.
     */
    private val cardView1 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_1) }
    val background1 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_1) }
    internal val photoBlockView1 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_1) }
    val hintTextView1 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_1) }
    val titleTextView1 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_1) }

    /**
     * The second card follows the same pattern, with ids ending in 2.
     */
    private val cardView2 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_2) }
    val background2 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_2) }
    internal val photoBlockView2 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_2) }
    val hintTextView2 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_2) }
    val titleTextView2 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_2) }

    /**
     * The third card repeats the pattern with ids ending in 3.
     */
    private val cardView3 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_3) }
    val background3 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_3) }
    internal val photoBlockView3 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_3) }
    val hintTextView3 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_3) }
    val titleTextView3 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_3) }

    /**
     * The fourth card repeats the pattern with ids ending in 4.
     */
    private val cardView4 by lazy { itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_4) }
    val background4 by lazy { itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_4) }
    internal val photoBlockView4 by lazy { itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_4) }
    val hintTextView4 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_4) }
    val titleTextView4 by lazy { itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_4) }

    /**
     * The lazy delegates are set up before this block runs, so reading cardView1 to cardView4 here
     * resolves them during construction.
     */
    init {
        eventHub {
            // Only the card containers are passed; the backgrounds, photo blocks and text views
            // are not.
            setClickableViews(cardView1, cardView2, cardView3, cardView4)
        }
    }
}
