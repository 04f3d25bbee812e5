/*
 * Shows a gift thumbnail with an optional count badge in a RecyclerView. The delegate creates a
 * GiftThumbnailViewHolder, which inflates the preview layout and binds to it, and forwards each
 * bind. On bind the holder loads the image URL and shows the badge only when the model holds more
 * than one item.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemGiftPreviewBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftPreviewUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpGiftPreviewAdapterDelegate :
    ShpAdapterDelegate<ShpGiftPreviewUiModel, ShpGiftPreviewAdapterDelegate.GiftThumbnailViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): GiftThumbnailViewHolder {
        return GiftThumbnailViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GiftThumbnailViewHolder, item: ShpGiftPreviewUiModel) {
        holder.bind(item)
    }

    class GiftThumbnailViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_item_gift_preview, parent, false)
    ) {
        private val binding = ShpItemGiftPreviewBinding.bind(itemView)

        fun bind(uiModel: ShpGiftPreviewUiModel) {
            // An empty URL is turned into null before load, so empty and missing URLs reach load
            // the same way.
            binding.image.load(uiModel.imageUrl.takeUnless { it.isNullOrEmpty() })
            // The badge shows the full itemCount through the shp_more_count string; for example,
            // itemCount 3 formats that string with 3, while counts of 0 or 1 hide the badge.
            if (uiModel.itemCount > 1) {
                binding.moreItemCount.isVisible = true
                binding.moreItemCount.text = string(R.string.shp_more_count, uiModel.itemCount)
            } else {
                binding.moreItemCount.isVisible = false
            }
        }
    }
}
