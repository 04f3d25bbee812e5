/*
 * Shows a product row on the review detail screen by reusing the small-card product binding with
 * an inflated view binding.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailProductBinding

class ReviewDetailProductViewHolder(private val binding: StoItemReviewDetailProductBinding) :
    ProductViewHolder(binding.root, ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL) {

    /**
     * Replaces the base list, so only the root reacts to clicks and the add-to-cart button is
     * never registered.
     */
    override fun getClickableViews() = arrayOf<View>(binding.root)

    /**
     * Inflates without attaching to the parent, as list adapters require.
     */
    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailProductBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
