package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAddonPcdiyProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnPcDiyUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Shows a ShpAddOnPcDiyUiModel as a product row with an image, title, price and checked indicator.
 * Click wiring is registered once, when the holder is built, through eventHub. Each bind then
 * writes every model value into the reused views.
 */
class ShpAddOnPcDiyAdapterDelegate : ShpAdapterDelegate<ShpAddOnPcDiyUiModel, ShpAddOnPcDiyAdapterDelegate.AddOnPCDIYViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): AddOnPCDIYViewHolder {
        return AddOnPCDIYViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AddOnPCDIYViewHolder, item: ShpAddOnPcDiyUiModel) {
        holder.bind(item)
    }

    class AddOnPCDIYViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_addon_pcdiy_product, parent, false)) {

        val binding = ShpListitemAddonPcdiyProductBinding.bind(itemView)

        /**
         * Registers the row and the image as clickable views for this holder. Doing it in init
         * keeps recycling from registering them again.
         */
        init {
            eventHub(this) {
                setClickableViews(itemView, binding.addonImage)
            }
        }

        fun bind(uiModel: ShpAddOnPcDiyUiModel) {
            binding.addonImage.load(uiModel.imgUrl)
            // Set on every bind, since a recycled holder may still carry the previous item's
            // clickability.
            binding.addonImage.isClickable = uiModel.isImgClickable
            binding.addonTitle.setText(uiModel.title)
            binding.addonPrice.setText(uiModel.price)
            binding.addonIndicator.isChecked = uiModel.checked
        }
    }
}
