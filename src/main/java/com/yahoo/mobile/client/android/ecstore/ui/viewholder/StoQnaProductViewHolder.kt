/*
 * Shows the product at the top of a product Q&A list. It builds a StoSmallProductViewHolder on
 * this row's root, adds that holder's view into the root, and hands all binding to it. Clicks on
 * the wrapped row and on its add-to-cart button are registered with eventHub from this outer
 * holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductQnaProductInfoBinding
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductQnaAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoQnaProductViewHolder(binding: StoItemProductQnaProductInfoBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val wrappedViewHolder: StoSmallProductViewHolder

    init {
        wrappedViewHolder = StoSmallProductViewHolder(binding.root)
        binding.root.addView(wrappedViewHolder.itemView)

        eventHub {
            val clickableViews = arrayOf(wrappedViewHolder.itemView, wrappedViewHolder.addToCartButton)
            setClickableViews(*clickableViews)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemProductQnaProductInfoBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    /**
     * Only the fourth argument depends on the card; it is true when the product has a store. The
     * other two flags are always false and the action is always ADD_TO_CART.
     */
    internal fun bindTo(card: StoProductQnaAdapter.ProductQnaCards.ProductInfo) {
        wrappedViewHolder.bindTo(
            card.productDetails,
            card.cityDistrictCollection,
            false,
            card.productDetails.store != null,
            false,
            StoProductViewHolder.ActionType.ADD_TO_CART
        )
    }
}
