/*
 * Renders one add-on special product row and styles its action view by the item's checked state.
 * The delegate inflates a holder and forwards each bind to it. The holder fills the image, title,
 * price and spec. For a checked item it shows a tinted check icon with padding and primary-colored
 * text. Otherwise it clears the icon and padding and uses white text. Holders are reused across
 * items, so every property one branch sets is reset by the other.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAddonSpecialProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnSpecialUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class AddOnSpecialAdapterDelegate : AdapterDelegate<AddOnSpecialUiModel, AddOnSpecialAdapterDelegate.AddOnSpecialViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): AddOnSpecialViewHolder {
        return AddOnSpecialViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AddOnSpecialViewHolder, item: AddOnSpecialUiModel) {
        holder.bind(item)
    }

    class AddOnSpecialViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_addon_special_product, parent, false)) {
        val binding = ShpListitemAddonSpecialProductBinding.bind(itemView)

        /**
         * Runs once per holder, so click registration happens at creation and is not repeated on
         * each rebind.
         */
        init {
            eventHub(this) {
                setClickableViews(
                        itemView,
                        binding.addonImage)
            }
        }

        fun bind(uiModel: AddOnSpecialUiModel) {
            with (binding) {
                addonImage.load(uiModel.imgUrl)
                // Clickability is set on every bind because a recycled holder would otherwise keep
                // the previous item's value.
                addonImage.isClickable = uiModel.isImgClickable
                productTitle.text = uiModel.title
                productPrice.text = uiModel.price
                productSpec.text = uiModel.spec
                with (actionView) {
                    isChecked = uiModel.checked
                    // Reads back the value assigned just above, so the styling always matches
                    // uiModel.checked.
                    if (isChecked) {
                        val iconDrawable = ResourcesCompat.getDrawable(resources, R.drawable.shp_ic_check, null)
                        // mutate() gives this drawable its own state, so tinting it does not
                        // change other drawables loaded from the same resource.
                        iconDrawable?.mutate()?.let { drawable ->
                            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.shp_primary))
                            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_4dp)
                            setTextColor(ContextCompat.getColor(context, R.color.shp_primary))
                        }
                    } else {
                        // Undoes the icon, padding and text color set by the checked branch, so a
                        // recycled checked row does not keep them.
                        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        compoundDrawablePadding = 0
                        setTextColor(ContextCompat.getColor(context, R.color.shp_fuji_white))
                    }
                }
            }
        }
    }
}
