/*
 * Shows one ranked popular item, with the whole row registered as clickable. bindTo loads the
 * image and title and colours the rank badge from the adapter position. It also builds a throwaway
 * ECProduct that carries the price and any promotion price, so that ViewUtils.setProductPrice can
 * fill the shared price views.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsPopularItemBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.PopularItem
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoDsPopularItemViewHolder(private val binding: StoItemDsPopularItemBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemDsPopularItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    @ColorInt
    private fun getRankColor(position: Int) =
        when (position) {
            0 -> color(R.color.sto_rank_tag_top1)
            1 -> color(R.color.sto_rank_tag_top2)
            2 -> color(R.color.sto_rank_tag_top3)
            else -> color(R.color.sto_rank_tag_others)
        }

    /**
     * Recolours only when the badge background is a GradientDrawable and the colour is non-null;
     * otherwise the background is left as it is. It returns this for chaining.
     */
    private fun setRankBackground(@ColorInt color: Int?): StoDsPopularItemViewHolder {
        (binding.popularItemRank.background as? GradientDrawable)?.let {
            color?.let { safeColor -> it.setColor(safeColor) }
        }
        return this
    }

    fun bindTo(popularItem: PopularItem) {
        binding.popularItemImage.load(popularItem.imageUrl)
        // The rank shown is 1-based, so position 0 is passed as 1 into the sto_top_rank format
        // string.
        binding.popularItemRank.text = string(R.string.sto_top_rank, bindingAdapterPosition + 1)
        binding.popularItemTitle.text = popularItem.title
        val product = ECProduct()
        product.price = popularItem.price
        val promotionPrice = popularItem.getPromotionPrice()
        // A promo is assigned only when getPromotionPrice returns non-empty text. Otherwise
        // setProductPrice receives the product with just its regular price set.
        if (!promotionPrice.isNullOrEmpty()) {
            val promo = ECProduct.Promo()
            promo.price = promotionPrice
            product.promo = promo
        }
        ViewUtils.setProductPrice(product,
                binding.productPriceContainer.listitemProductlistPrice,
                binding.productPriceContainer.listitemProductlistLowestPrice,
                binding.productPriceContainer.listitemProductlistPriceTag)
        setRankBackground(getRankColor(bindingAdapterPosition))
    }
}
