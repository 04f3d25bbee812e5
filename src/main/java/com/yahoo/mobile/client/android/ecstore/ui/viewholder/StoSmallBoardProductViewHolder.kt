/*
 * Binds one product to a small board card: its image, an underlined rank number, its name, the
 * price views and the favorite button. The group card style is applied to the card container
 * through the parent class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBoardProductSmallBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils

class StoSmallBoardProductViewHolder(private val binding: StoItemBoardProductSmallBinding) :
    StoBoardProductViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemBoardProductSmallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(product: ECProduct, order: Int) {
        binding.boardProductImage.load(product.largeMainImage)
        // The rank is the order argument verbatim, so an order of 3 shows an underlined "3"; any
        // numbering offset is up to the caller.
        binding.boardProductRank.text = StoStringUtils.underlineSpannable(order.toString())
        binding.boardProductName.text = product.productName
        ViewUtils.setProductPrice(
            product,
            binding.priceContainer.listitemProductlistPrice,
            binding.priceContainer.listitemProductlistLowestPrice,
            binding.priceContainer.listitemProductlistPriceTag
        )
        binding.favoriteButton.setProduct(product)
    }

    /**
     * Passes the card container, not the whole root, to the parent's two-argument overload.
     */
    override fun setGroupCardType(type: GroupCardType) {
        setGroupCardType(binding.boardProductCardContainer, type)
    }
}
