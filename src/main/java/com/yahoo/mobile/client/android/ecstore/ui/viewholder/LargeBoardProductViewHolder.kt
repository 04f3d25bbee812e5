/*
 * Large ranked product card for a board list. It extends BoardProductViewHolder and gives it this
 * layout's card container for group-card styling. bindTo fills the card's image, an underlined
 * rank, the name, the price views and the favourite button from one ECProduct.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBoardProductLargeBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils

class LargeBoardProductViewHolder(private val binding: StoItemBoardProductLargeBinding) : BoardProductViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemBoardProductLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun setGroupCardType(type: BoardProductViewHolder.GroupCardType) {
        // Calls the base class's two-argument overload with this layout's container, so the base
        // class styles the right view.
        setGroupCardType(binding.boardProductCardContainer, type)
    }

    fun bindTo(product: ECProduct, rankNumber: Int) {
        binding.boardProductImage.load(product.largeMainImage)
        // A rankNumber of 3 becomes the text "3" wrapped in an underline span.
        binding.boardProductRank.text = StringUtils.getUnderlineSpannable(rankNumber.toString())
        binding.boardProductName.text = product.productName
        // ViewUtils receives the price, lowest-price and price-tag views together and decides how
        // to fill them from the product.
        ViewUtils.setProductPrice(product, binding.listitemProductlistPrice, binding.listitemProductlistLowestPrice, binding.listitemProductlistPriceTag)
        binding.favoriteButton.setProduct(product)
    }
}
