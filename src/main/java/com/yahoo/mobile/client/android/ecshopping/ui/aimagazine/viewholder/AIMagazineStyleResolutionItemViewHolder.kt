/*
 * Shows a single image from one layout for two kinds of model: a StyleResolutionsItem banner URL
 * or a PicCollage image. Only the image is registered as clickable, once, in init.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAiMagazineStyleResolutionsItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

class AIMagazineStyleResolutionItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_ai_magazine_style_resolutions_item, parent, false
    )
) {

    private val binding = ShpListitemAiMagazineStyleResolutionsItemBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(
                binding.image
            )
        }
    }

    fun bind(uiModel: AIMagazineUIModel.StyleResolutionsItem) {
        binding.image.load(uiModel.bannerImageUrl)

    }

    fun bind(uiModel: AIMagazineContentUIModel.PicCollage) {
        binding.image.load(uiModel.image)
        // Only the PicCollage bind sets the root's top padding, to 20dp, and it keeps the left,
        // right and bottom padding the layout already has.
        binding.root.setPadding(binding.root.paddingLeft, 20.dpInt, binding.root.paddingRight, binding.root.paddingBottom)
    }
}
