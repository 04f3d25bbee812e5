/*
 * Binds one product into the large board card: image, rank, name, price views and favourite
 * button. It plugs into StoBoardProductViewHolder by overriding setGroupCardType, which passes the
 * card container to the base class's two-argument form.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBoardProductLargeBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils

class StoLargeBoardProductViewHolder(private val binding: StoItemBoardProductLargeBinding) :
    StoBoardProductViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemBoardProductLargeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(product: ECProduct, position: Int) {
        binding.boardProductImage.load(product.largeMainImage)
        // The rank shows the position the caller passes, not this holder's adapter position, so
        // the caller decides whether it starts at 0 or 1.
        binding.boardProductRank.text = StoStringUtils.underlineSpannable(position.toString())
        binding.boardProductName.text = product.productName
        val priceTextView = binding.listitemProductlistPrice
        val lowestPriceTextView = binding.listitemProductlistLowestPrice
        val currencyTextView = binding.listitemProductlistPriceTag
        // ViewUtils fills all three price views from the product, so this holder sets none of them
        // itself.
        ViewUtils.setProductPrice(product, priceTextView, lowestPriceTextView, currencyTextView)
        binding.favoriteButton.setProduct(product)
    }

    /**
     * The base class only receives the card container here, so the styling for the type lands on
     * boardProductCardContainer.
     */
    override fun setGroupCardType(type: GroupCardType) {
        setGroupCardType(binding.boardProductCardContainer, type)
    }
}
