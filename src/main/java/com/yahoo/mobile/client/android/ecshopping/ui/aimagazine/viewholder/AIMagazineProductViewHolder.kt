/*
 * Shows one product card and can fill it from either a Product or a RecommendProduct model,
 * writing the image, name, price and favorite state into the same views. The init block registers
 * the whole card and the favorite toggle as clickable through eventHub, once per holder.
 * bindFavoriteState changes only the toggle, so the favorite can be updated without reloading the
 * image or resetting the text.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineProductItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AIMagazineProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_ai_magazine_product_item, parent, false)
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

    fun bind(uiModel: AIMagazineContentUIModel.Product) {
        // Product takes its picture from getImageForGridItemView(), while RecommendProduct below
        // reads its image field directly.
        binding.image.load(uiModel.getImageForGridItemView())
        binding.title.text = uiModel.productName
        binding.price.text = uiModel.price
        // Set on every bind because a recycled holder would otherwise show the previous item's
        // favorite state.
        binding.favorite.isChecked = uiModel.favoriteStatus
    }

    fun bind(uiModel: AIMagazineContentUIModel.RecommendProduct) {
        binding.image.load(uiModel.image)
        binding.title.text = uiModel.productName
        binding.price.text = uiModel.price
        binding.favorite.isChecked = uiModel.favoriteStatus
    }

    fun bindFavoriteState(isFavorite: Boolean) {
        binding.favorite.isChecked = isFavorite
    }
}
