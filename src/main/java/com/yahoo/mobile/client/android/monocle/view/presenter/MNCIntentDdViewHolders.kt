/*
 * Holds the views of an intent item, found by ID in the inflated layout. Each view is looked up on
 * first access and then cached by lazy, so repeated binds do not search the view tree again. Any
 * layout wrapped by this holder is expected to contain these IDs.
 */
package com.yahoo.mobile.client.android.monocle.view.presenter

import android.view.View
import androidx.cardview.widget.CardView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCIntentDdViewHolder
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

/**
 * The view holders for the intent DD item view.
 */
internal sealed class MNCIntentDdViewHolders(itemView: View) : MNCIntentDdViewHolder(itemView) {

    /**
     * Being open, subclasses still pass the presenter's is Default check and get their images
     * bound.
     */
    open class Default(itemView: View) : MNCIntentDdViewHolders(itemView) {

        val cardView by lazy {
            itemView.findViewById<CardView>(R.id.ymnc_intent_dd_card)
        }

        val productImageView by lazy {
            itemView.findViewById<MNCUriImageView>(R.id.ymnc_intent_dd_product_image)
        }

        val descImageView by lazy {
            itemView.findViewById<MNCUriImageView>(R.id.ymnc_intent_dd_desc_image)
        }
    }
}
