package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAddonSpecialProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnSpecialUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Shows a ShpAddOnSpecialUiModel as a product row with an image, title, price, spec and a
 * checkable action view. Click wiring is registered once per holder through eventHub. Each bind
 * writes the model's values and restyles the action view from the checked flag. A checked item
 * gets a tinted check icon and primary-coloured text; an unchecked one gets no icon, no padding
 * and white text.
 */
class ShpAddOnSpecialAdapterDelegate : ShpAdapterDelegate<ShpAddOnSpecialUiModel, ShpAddOnSpecialAdapterDelegate.AddOnSpecialViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): AddOnSpecialViewHolder {
        return AddOnSpecialViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AddOnSpecialViewHolder, item: ShpAddOnSpecialUiModel) {
        holder.bind(item)
    }

    class AddOnSpecialViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_addon_special_product, parent, false)) {

        val binding = ShpListitemAddonSpecialProductBinding.bind(itemView)

        /**
         * Registered once per holder, so rebinding a recycled holder adds no further
         * registrations.
         */
        init {
            eventHub(this) {
                setClickableViews(itemView, binding.addonImage)
            }
        }

        fun bind(uiModel: ShpAddOnSpecialUiModel) {
            binding.addonImage.load(uiModel.imgUrl)
            binding.addonImage.isClickable = uiModel.isImgClickable
            binding.productTitle.setText(uiModel.title)
            binding.productPrice.setText(uiModel.price)
            binding.productSpec.setText(uiModel.spec)

            with(binding.actionView) {
                isChecked = uiModel.checked
                // Reads back the flag just copied from the model, so the styling always matches
                // uiModel.checked.
                if (isChecked) {
                    // mutate gives this view its own drawable state, so the tint does not spread
                    // to other users of the same icon resource.
                    ResourcesCompat
                        .getDrawable(resources, R.drawable.shp_ic_check, null)?.mutate()
                        ?.let {
                            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.shp_primary))
                            setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
                            compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_4dp)
                            setTextColor(ContextCompat.getColor(context, R.color.shp_primary))
                        }
                } else {
                    // This branch undoes each checked-state change, because the view may be
                    // recycled from a checked item.
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    compoundDrawablePadding = 0
                    setTextColor(ContextCompat.getColor(context, com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_white))
                }
            }
        }
    }
}
