/*
 * Binds a gift preview thumbnail with an optional count badge. onCreateViewHolder inflates
 * shp_item_gift_preview, and the holder binds to that view. onBindViewHolder casts the generic
 * holder and model and calls bind, while payload binding goes to AdapterDelegateDefaults.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemGiftPreviewBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class GiftPreviewAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Only GiftPreviewUiModel items may reach this delegate; any other model throws
        // ClassCastException here.
        onBindViewHolder(holder as GiftThumbnailViewHolder, model as GiftPreviewUiModel)
    }

    fun onBindViewHolder(holder: GiftThumbnailViewHolder, item: GiftPreviewUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): GiftThumbnailViewHolder {
        return GiftThumbnailViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    class GiftThumbnailViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_item_gift_preview, parent, false)
    ) {
        private val binding = ShpItemGiftPreviewBinding.bind(itemView)

        fun bind(uiModel: GiftPreviewUiModel) {
            // An empty URL is turned into null before load, so "" and null reach the loader the
            // same way.
            binding.image.load(uiModel.imageUrl?.takeIf { it.isNotEmpty() })

            // The badge appears only for more than one item. With itemCount 3, shp_more_count is
            // formatted with 3; with 1 or 0, the badge is hidden. Both branches set visibility, so
            // a recycled holder drops an old badge.
            if (uiModel.itemCount > 1) {
                binding.moreItemCount.visibility = View.VISIBLE
                binding.moreItemCount.text = string(R.string.shp_more_count, uiModel.itemCount)
            } else {
                binding.moreItemCount.visibility = View.GONE
            }
        }
    }
}
