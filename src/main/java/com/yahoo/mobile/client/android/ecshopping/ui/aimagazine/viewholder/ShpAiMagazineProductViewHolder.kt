/*
 * Shows one product card with image, name, price and favorite toggle, filled from either a Product
 * or a RecommendProduct model. The whole card and the favorite control are registered as clickable
 * views once in init. bindFavoriteState updates only the toggle, so a favorite change can be shown
 * without reloading the image and texts.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineProductItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * ViewHolder for AI Magazine Product item.
 */
class ShpAiMagazineProductViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_ai_magazine_product_item, parent, false)
) {

    private val binding = ShpListitemAiMagazineProductItemBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(
                itemView,
                binding.favorite
            )
        }
    }

    fun bind(uiModel: ShpAiMagazineContentUIModel.Product) {
        // Product supplies its image through getImageForGridItemView, while the RecommendProduct
        // overload reads image directly.
        binding.image.load(uiModel.getImageForGridItemView())
        binding.title.text = uiModel.productName
        binding.price.text = uiModel.price
        // Set on every bind because holders are recycled; leaving it out would keep the previous
        // item's checked state.
        binding.favorite.isChecked = uiModel.favoriteStatus
    }

    fun bindFavoriteState(favoriteStatus: Boolean) {
        binding.favorite.isChecked = favoriteStatus
    }

    fun bind(uiModel: ShpAiMagazineContentUIModel.RecommendProduct) {
        binding.image.load(uiModel.image)
        binding.title.text = uiModel.productName
        binding.price.text = uiModel.price
        binding.favorite.isChecked = uiModel.favoriteStatus
    }
}
