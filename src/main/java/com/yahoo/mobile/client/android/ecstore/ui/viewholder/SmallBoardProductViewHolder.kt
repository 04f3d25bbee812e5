/*
 * Shows one product in a small board list with its rank, image, name, price and favourite button.
 * It takes its views from a view binding rather than nullable lookups, and hands the group card
 * type to the inherited overload using the card container.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBoardProductSmallBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils

class SmallBoardProductViewHolder(private val binding: StoItemBoardProductSmallBinding) :
    BoardProductViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemBoardProductSmallBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Always loads the large image; rankNumber is shown as underlined text, and the price views
     * come from the included price container.
     */
    fun bindTo(product: ECProduct, rankNumber: Int) {
        binding.boardProductImage.load(product.largeMainImage)
        binding.boardProductRank.text = StringUtils.getUnderlineSpannable(rankNumber.toString())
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
     * Forwards to the inherited two-argument overload with the card container as its target view.
     */
    override fun setGroupCardType(type: GroupCardType) {
        setGroupCardType(binding.boardProductCardContainer, type)
    }
}
