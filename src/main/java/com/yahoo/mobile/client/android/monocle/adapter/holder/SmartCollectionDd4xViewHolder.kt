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
 * View holder for Smart Collection DD4X card.
 *
 * @param layoutResId Item view's layout res.
 * @param parent View holder's parent.
 */
class SmartCollectionDd4xViewHolder(
    layoutResId: Int,
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(layoutResId)) {

    /**
     * First DD4X card.
     */
    private val cardView1 by lazy {
        // Each lazy property calls findViewById once and caches the result for the life of the
        // holder. A missing id yields null as a platform type, which only fails where the view is
        // first used.
        itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_1)
    }

    /**
     * Background image holder for first DD4X card.
     */
    val background1 by lazy {
        // Background, photo block, hint and title stay public so the binder can fill them. The
        // cards stay private because their only job here is click registration.
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_1)
    }

    /**
     * Photo block for first DD4X card.
     */
    internal val photoBlockView1 by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_1)
    }

    /**
     * Hint text view for first DD4X card.
     */
    val hintTextView1 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_1)
    }

    /**
     * Title text view for first DD4X card.
     */
    val titleTextView1 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_1)
    }

    /**
     * Second DD4X card.
     */
    private val cardView2 by lazy {
        // The second, third and fourth cards follow the same id pattern as the first, with the
        // suffix matching the card number.
        itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_2)
    }

    /**
     * Background image holder for second DD4X card.
     */
    val background2 by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_2)
    }

    /**
     * Photo block for second DD4X card.
     */
    internal val photoBlockView2 by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_2)
    }

    /**
     * Hint text view for second DD4X card.
     */
    val hintTextView2 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_2)
    }

    /**
     * Title text view for second DD4X card.
     */
    val titleTextView2 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_2)
    }

    /**
     * Third DD4X card.
     */
    private val cardView3 by lazy {
        itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_3)
    }

    /**
     * Background image holder for third DD4X card.
     */
    val background3 by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_3)
    }

    /**
     * Photo block for third DD4X card.
     */
    internal val photoBlockView3 by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_3)
    }

    /**
     * Hint text view for third DD4X card.
     */
    val hintTextView3 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_3)
    }

    /**
     * Title text view for third DD4X card.
     */
    val titleTextView3 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_3)
    }

    /**
     * Fourth DD4X card.
     */
    private val cardView4 by lazy {
        itemView.findViewById<CardView>(R.id.ymnc_srp_smart_collection_card_4)
    }

    /**
     * Background image holder for fourth DD4X card.
     */
    val background4 by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_4)
    }

    /**
     * Photo block for fourth DD4X card.
     */
    internal val photoBlockView4 by lazy {
        itemView.findViewById<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_4)
    }

    /**
     * Hint text view for fourth DD4X card.
     */
    val hintTextView4 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_hint_4)
    }

    /**
     * Title text view for fourth DD4X card.
     */
    val titleTextView4 by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_smart_collection_name_4)
    }

    /**
     * Runs after the superclass constructor has inflated itemView, so reading the lazy card views
     * here is safe and resolves all four lookups when the holder is created rather than on first
     * bind.
     */
    init {
        eventHub {
            // All four cards are registered together, so a layout used with this holder must
            // contain every card id, even when fewer than four collections are shown.
            setClickableViews(
                cardView1,
                cardView2,
                cardView3,
                cardView4
            )
        }
    }
}
