/*
 * Draws one square brand tile inside the nested brand grid. The holder sizes its root to
 * gridItemWidth once, at creation. bind then loads the tile's image and sets the title as the
 * image's content description.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2BrandItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2BrandItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

@StabilityInferred(parameters = 1)
class ShpCategoryL2BrandItemAdapterDelegate(private val gridItemWidth: Int) :
    ShpAdapterDelegate<ShpCategoryL2BrandItemUiModel, ShpCategoryL2BrandItemAdapterDelegate.L2BrandItemViewHolder> {

    override fun onBindViewHolder(holder: L2BrandItemViewHolder, item: ShpCategoryL2BrandItemUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): L2BrandItemViewHolder {
        return L2BrandItemViewHolder(parent)
    }

    /**
     * The holder is an inner class so it can read the gridItemWidth passed to the delegate.
     */
    inner class L2BrandItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_category_l2_brand_item,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemCategoryL2BrandItemBinding.bind(itemView)

        init {
            // Layout params exist here because the view was inflated with a parent and
            // attachToRoot set to false. Setting both sides to gridItemWidth makes every tile
            // square, for example 120 by 120 for a width of 120.
            with(binding.root.layoutParams) {
                width = gridItemWidth
                height = gridItemWidth
            }
            eventHub { setClickableViews(itemView) }
        }

        fun bind(brandItemUiModel: ShpCategoryL2BrandItemUiModel?) {
            // Null or invalid items leave the tile as it was last bound.
            if (brandItemUiModel?.isValid() != true) {
                return
            }
            val image: ECSuperImageView = binding.image
            image.load(brandItemUiModel.image)
            // The title becomes the image's content description for screen readers.
            image.contentDescription = brandItemUiModel.title
        }
    }
}
