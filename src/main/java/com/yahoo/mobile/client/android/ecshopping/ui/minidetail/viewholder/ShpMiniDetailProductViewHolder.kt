/*
 * Inflates and fills one product cell in a RecyclerView. The constructor inflates the layout
 * without attaching it to the parent and binds its views once. init registers the whole cell and
 * its favorite toggle with eventHub for click handling. bind then copies the image, formatted
 * price, liked state and optional old price from a MiniDetailProductUiModel onto those views.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMiniDetailProductItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpMiniDetailProductViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_mini_detail_product_item,
            parent,
            false
        )
    ) {

    private val binding = ShpListitemMiniDetailProductItemBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView, binding.favorite)
        }
    }

    fun bind(uiModel: MiniDetailProductUiModel) {
        binding.image.load(uiModel.imageUrl)
        binding.price.text = ShpStringUtils.getPrice(uiModel.price)
        binding.favorite.isChecked = uiModel.isLiked

        if (uiModel.strikethroughPrice != null) {
            binding.strikeoutPrice.isVisible = true
            binding.strikeoutPrice.text = uiModel.strikethroughPrice
        } else {
            // isInvisible hides the old price but keeps its layout space, unlike the theme holder,
            // which sets isVisible to false and so removes the space.
            binding.strikeoutPrice.isInvisible = true
        }
    }
}
