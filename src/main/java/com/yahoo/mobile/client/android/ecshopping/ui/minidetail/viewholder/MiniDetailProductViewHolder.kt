/*
 * Binds one product row of the mini detail list. The row's click targets are wired once, when the
 * holder is built. Each bind then fills the image, the formatted price, the liked state and an
 * optional strikethrough price from a MiniDetailProductUiModel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMiniDetailProductItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class MiniDetailProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mini_detail_product_item, parent, false)
) {
    private val binding = ShpListitemMiniDetailProductItemBinding.bind(itemView)

    init {
        // This runs once per holder, not per bind, so a recycled row still reports the whole row
        // and the favorite toggle as clickable views to the listing event hub.
        eventHub { setClickableViews(itemView, binding.favorite) }
    }

    fun bind(uiModel: MiniDetailProductUiModel) {
        binding.image.load(uiModel.imageUrl)
        binding.price.text = ShpStringUtils.getPrice(uiModel.price)
        binding.favorite.isChecked = uiModel.isLiked

        uiModel.strikethroughPrice?.let {
            binding.strikeoutPrice.visibility = View.VISIBLE
            binding.strikeoutPrice.text = uiModel.strikethroughPrice
        } ?: run {
            // INVISIBLE keeps the strikeout view's space, so rows with and without an old price
            // get the same layout.
            binding.strikeoutPrice.visibility = View.INVISIBLE
        }
    }
}
