/*
 * Inflates one image row of the style-resolution list and fills it from either of two UI models,
 * each supplying its own image field. The view holder is built first, which registers click
 * handling, then one of the bind overloads loads the image; the collage variant also adds top
 * padding.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineStyleResolutionsItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class ShpAiMagazineStyleResolutionItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_ai_magazine_style_resolutions_item,
            parent,
            false
        )
    ) {

    /**
     * Bound to the itemView inflated in the constructor, so every view lookup goes through this
     * one binding.
     */
    private val binding = ShpListitemAiMagazineStyleResolutionsItemBinding.bind(itemView)

    init {
        // Runs once per holder rather than per bind, so the image is registered with the event hub
        // only a single time across recycling.
        eventHub {
            setClickableViews(binding.image)
        }
    }

    fun bind(uiModel: ShpAiMagazineUIModel.StyleResolutionsItem) {
        binding.image.load(uiModel.bannerImageUrl)
    }

    fun bind(uiModel: ShpAiMagazineContentUIModel.PicCollage) {
        binding.image.load(uiModel.image)
        // Only the top padding changes, to 20 dp converted to pixels; the left, right and bottom
        // values are read back from the root view and kept as they are.
        binding.root.setPadding(
            binding.root.paddingLeft,
            20.dpInt,
            binding.root.paddingRight,
            binding.root.paddingBottom
        )
    }
}
