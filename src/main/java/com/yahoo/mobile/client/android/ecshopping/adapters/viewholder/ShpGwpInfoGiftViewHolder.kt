/*
 * Binds one gift row: its image, name, quantity and an optional attribute name/value pair, masking
 * the image when the gift has run out.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoGiftBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGwpInfoUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class ShpGwpInfoGiftViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_gift, parent, false)
) {
    private val binding: ShpListitemGwpInfoGiftBinding = ShpListitemGwpInfoGiftBinding.bind(itemView)

    /**
     * The corner radius is set once at creation, since it does not depend on the bound data.
     */
    init {
        binding.giftImage.setCornerRadius(getDp(8))
    }

    fun bind(uiModel: ShpGwpInfoUiModel.Gift) {
        binding.giftImage.loadUrl(uiModel.imageUrl)
        // Only an available quantity of exactly zero shows the mask with the given-away text; the
        // else branch turns the mask off so a recycled holder does not keep it.
        if(uiModel.availableQuantity == 0){
            binding.giftImage.enableMask(true)
            binding.giftImage.setTextOnMask(string(R.string.shp_gwp_gift_is_given_away), getSp(16))
        } else {
            binding.giftImage.enableMask(false)
        }

        //商品名稱
        binding.giftName.text = uiModel.giftName
        //數量
        binding.giftQuantityValue.text = uiModel.quantity.toString()

        // The pair is shown only when both values are non-null: the inner let then yields Unit,
        // while a null at either level makes the chain null and the elvis branch hides both views.
        uiModel.attrName?.let{ attrName ->
            uiModel.attrValue?.let{ attrValue ->
                binding.giftAttrName.text = uiModel.attrName
                binding.giftAttrValue.text = uiModel.attrValue
                binding.giftAttrName.visibility = View.VISIBLE
                binding.giftAttrValue.visibility = View.VISIBLE
            }
        } ?: binding.also {
            it.giftAttrName.visibility = View.GONE
            it.giftAttrValue.visibility = View.GONE
        }
    }
}
