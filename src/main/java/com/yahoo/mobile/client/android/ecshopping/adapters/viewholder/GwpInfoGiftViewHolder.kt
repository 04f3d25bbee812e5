/*
 * Shows one gift row: bind loads the image, masks it with a given-away label when the quantity
 * left is zero, and fills the name, the quantity and an optional attribute pair. The image's 8dp
 * corner radius is set once in init, since it does not depend on the bound item.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoGiftBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.GwpInfoUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class GwpInfoGiftViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_gift, parent, false)
    ) {

    private val binding = ShpListitemGwpInfoGiftBinding.bind(itemView)

    init {
        binding.giftImage.setCornerRadius(getDp(8))
    }

    fun bind(uiModel: GwpInfoUiModel.Gift) {
        with(uiModel) {
            binding.giftImage.loadUrl(imageUrl)
            // Only an availableQuantity of exactly 0 turns the mask on; any other value turns it
            // off, so a recycled view does not keep the previous gift's mask.
            if (availableQuantity == 0) {
                binding.giftImage.enableMask(true)
                binding.giftImage.setTextOnMask(
                    string(R.string.shp_gwp_gift_is_given_away),
                    getSp(16)
                )
            } else {
                binding.giftImage.enableMask(false)
            }
            binding.giftName.text = giftName
            binding.giftQuantityValue.text = quantity.toString()

            // The attribute pair is shown only when both name and value are non-null; if either is
            // null both views are hidden, so a half-filled pair never appears.
            if (attrName != null && attrValue != null) {
                binding.giftAttrName.text = attrName
                binding.giftAttrValue.text = attrValue
                binding.giftAttrName.visibility = View.VISIBLE
                binding.giftAttrValue.visibility = View.VISIBLE
            } else {
                binding.giftAttrName.visibility = View.GONE
                binding.giftAttrValue.visibility = View.GONE
            }
        }
    }
}
