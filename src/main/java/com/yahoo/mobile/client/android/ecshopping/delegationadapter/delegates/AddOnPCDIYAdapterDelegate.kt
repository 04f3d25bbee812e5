/*
 * Renders one selectable PC DIY add-on product row with an image, title, price and checked
 * indicator. Clickable views are registered with eventHub once, when the holder is created. bind
 * then runs for each item and sets every displayed field, including whether the image itself
 * responds to clicks.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAddonPcdiyProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnPCDIYUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AddOnPCDIYAdapterDelegate :
    AdapterDelegate<AddOnPCDIYUiModel, AddOnPCDIYAdapterDelegate.AddOnPCDIYViewHolder> {

    class AddOnPCDIYViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_addon_pcdiy_product, parent, false)
    ) {
        val binding = ShpListitemAddonPcdiyProductBinding.bind(itemView)

        init {
            // binding is declared above this block and Kotlin runs initializers top to bottom, so
            // binding is already set when this code uses it.
            with(binding) {
                eventHub(this@AddOnPCDIYViewHolder) {
                    setClickableViews(itemView, addonImage)
                }
            }
        }

        fun bind(uiModel: AddOnPCDIYUiModel) {
            with(binding) {
                addonImage.load(uiModel.imgUrl)
                // This is set on every bind so a recycled holder does not keep the previous item's
                // image clickability.
                addonImage.isClickable = uiModel.isImgClickable
                addonTitle.setText(uiModel.title)
                addonPrice.setText(uiModel.price)
                addonIndicator.isChecked = uiModel.checked
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AddOnPCDIYViewHolder = AddOnPCDIYViewHolder(parent)

    override fun onBindViewHolder(holder: AddOnPCDIYViewHolder, item: AddOnPCDIYUiModel) {
        holder.bind(item)
    }
}
