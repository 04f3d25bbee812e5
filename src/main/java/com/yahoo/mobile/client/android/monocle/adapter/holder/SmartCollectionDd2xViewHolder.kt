/*
 * Inflates the given layout and exposes the views of two smart collection cards, each with a
 * background, a product photo block, a hint and a title, as properties delegated by view id so
 * that binding code can fill them. The init block passes both card containers to the event hub as
 * clickable views.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.view
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.PhotoBlock

/** View holder showing two smart collection cards side by side. */
class SmartCollectionDd2xViewHolder(
    layoutResId: Int,
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflateItemView(parent, layoutResId)) {

    /**
     * Cards are private because they are used only for click registration in init, while the inner
     * views stay public or internal for binding.
     */
    private val cardView1 by view<CardView>(R.id.ymnc_srp_smart_collection_card_1)
    val background1 by view<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_1)
    /**
     * Internal keeps the photo block visible only within this module.
     */
    internal val photoBlockView1 by view<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_1)
    val hintTextView1 by view<TextView>(R.id.ymnc_srp_smart_collection_hint_1)
    val titleTextView1 by view<TextView>(R.id.ymnc_srp_smart_collection_name_1)

    /**
     * The second card mirrors the first, so each view id here needs a matching id ending in 2 in
     * the layout.
     */
    private val cardView2 by view<CardView>(R.id.ymnc_srp_smart_collection_card_2)
    val background2 by view<MNCUriImageView>(R.id.ymnc_srp_smart_collection_background_2)
    internal val photoBlockView2 by view<PhotoBlock>(R.id.ymnc_srp_smart_collection_product_images_2)
    val hintTextView2 by view<TextView>(R.id.ymnc_srp_smart_collection_hint_2)
    val titleTextView2 by view<TextView>(R.id.ymnc_srp_smart_collection_name_2)

    init {
        eventHub {
            // Both cards are handed to the event hub together, so a tap on either card is handled
            // there.
            setClickableViews(cardView1, cardView2)
        }
    }
}
