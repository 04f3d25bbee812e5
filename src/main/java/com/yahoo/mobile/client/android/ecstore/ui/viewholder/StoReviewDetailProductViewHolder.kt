/*
 * Shows a product card on the review detail screen by placing a `StoSmallProductViewHolder` inside
 * this row's layout. `init` creates the inner holder, adds its item view to the root, and
 * registers the card and its add-to-cart button as clickable through `eventHub`. `bindTo` passes
 * the product and the optional location collection on, with fixed flags.
 * `isClickOnAddToCartButton` lets a click handler tell from a view id whether the button was
 * tapped.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemReviewDetailProductBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoReviewDetailProductViewHolder(
    binding: StoItemReviewDetailProductBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Assigned once in `init` and never replaced.
     */
    private val wrappedViewHolder: StoSmallProductViewHolder

    constructor(parent: ViewGroup) : this(
        StoItemReviewDetailProductBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    init {
        wrappedViewHolder = StoSmallProductViewHolder(binding.root)
        // The inner card appears in this row only because its item view is added to the root here.
        binding.root.addView(wrappedViewHolder.itemView)
        eventHub {
            setClickableViews(
                wrappedViewHolder.itemView,
                wrappedViewHolder.addToCartButton
            )
        }
    }

    /**
     * The fourth argument is true only when the product has a store. The other flags and the
     * action type are the same on every call.
     */
    fun bindTo(productDetails: ECProductDetails, collection: ECCityDistrictCollection?) {
        wrappedViewHolder.bindTo(
            productDetails, collection,
            false,
            productDetails.store != null,
            false,
            StoProductViewHolder.ActionType.ADD_TO_CART
        )
    }

    /**
     * Passes the id check on to the wrapped holder, which owns the button.
     */
    fun isClickOnAddToCartButton(@IdRes resource: Int): Boolean {
        return wrappedViewHolder.isClickOnAddToCartButton(resource)
    }
}
