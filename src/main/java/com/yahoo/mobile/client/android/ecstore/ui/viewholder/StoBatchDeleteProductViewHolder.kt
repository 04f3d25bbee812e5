/*
 * Renders a product row for batch deletion, with location, image, name, price and a delete
 * checkbox. The caller owns the selection state and passes it in on every bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductCollectionBatchDeleteBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoBatchDeleteProductViewHolder(private val binding: StoItemProductCollectionBatchDeleteBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        // Both the whole row and the checkbox are registered, so either one can produce a click
        // event through the event hub.
        eventHub { setClickableViews(itemView, binding.listitemProductlistSelectDelete) }
    }

    constructor(parent: ViewGroup) : this(
        StoItemProductCollectionBatchDeleteBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    fun bindTo(
        product: ECProduct,
        deliveryCollection: ECCityDistrictCollection?, selected: Boolean
    ) {
        // The delivery collection may be null and is passed through unchanged.
        ViewUtils.setProductLocation(binding.listitemProductlistLocation, product, deliveryCollection)
        binding.listitemProductlistImage.load(product.mainImageUponNetworkSpeed)
        binding.listitemProductlistTitle.text = product.productName

        ViewUtils.setProductPrice(
            product,
            binding.priceContainer.listitemProductlistPrice,
            binding.priceContainer.listitemProductlistLowestPrice,
            binding.priceContainer.listitemProductlistPriceTag
        )

        // This is set on every bind, so a recycled row never keeps the checkmark of the product it
        // showed before.
        binding.listitemProductlistSelectDelete.isChecked = selected
    }
}
