/*
 * Renders a single sub-category cell inside the nested horizontal grid. When a holder is created,
 * its root width is fixed to gridItemWidth and the whole cell is registered as a clickable view
 * with the event hub. Each bind then loads the cell's image and sets its title.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCatgoryItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ShpCategoryL2SubCategoryItemAdapterDelegate(private val gridItemWidth: Int) :
    ShpAdapterDelegate<ShpCategoryL2SubCategoryItemUiModel, ShpCategoryL2SubCategoryItemAdapterDelegate.L2SubCategoryItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup) =
        L2SubCategoryItemViewHolder(parent)

    override fun onBindViewHolder(
        holder: L2SubCategoryItemViewHolder,
        item: ShpCategoryL2SubCategoryItemUiModel
    ) = run {
        holder.bind(item)
    }

    inner class L2SubCategoryItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_category_l2_sub_catgory_item, parent, false)
    ) {
        private val binding: ShpListitemCategoryL2SubCatgoryItemBinding =
            ShpListitemCategoryL2SubCatgoryItemBinding.bind(this.itemView)

        init {
            // Set once at creation because the width is fixed per delegate. The inflate call with
            // a parent and attachToRoot false gives the root layout params, so layoutParams is
            // non-null here.
            binding.root.layoutParams.width = gridItemWidth

            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(subCategoryItemUiModel: ShpCategoryL2SubCategoryItemUiModel?) {
            // A null or invalid model leaves the cell's previous image and text in place.
            if (subCategoryItemUiModel != null && subCategoryItemUiModel.isValid()) {
                binding.image.load(subCategoryItemUiModel.image)
                // The title also serves as the image's content description, so screen readers
                // announce the same text that is shown.
                binding.image.contentDescription = subCategoryItemUiModel.title
                binding.text.text = subCategoryItemUiModel.title
            }
        }

    }
}
