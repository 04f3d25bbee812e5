/*
 * Shows one gift line item in a RecyclerView: a title, an image and an optional spec line. The
 * delegate creates the holder from the parent through the secondary constructor and forwards each
 * bind. The holder sets every visible field on each bind, so a recycled view does not show the
 * previous item's title, image or spec.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemGiftItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftItemUiModel

class ShpGiftItemAdapterDelegate :
    ShpAdapterDelegate<ShpGiftItemUiModel, ShpGiftItemAdapterDelegate.GiftItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): GiftItemViewHolder {
        return GiftItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GiftItemViewHolder, item: ShpGiftItemUiModel) {
        holder.bind(item)
    }

    class GiftItemViewHolder(
        private val binding: ShpItemGiftItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(giftItemUiModel: ShpGiftItemUiModel) {
            binding.title.text = giftItemUiModel.title
            binding.image.load(giftItemUiModel.imageUrl)
            val spec = giftItemUiModel.spec
            // A null spec and an empty spec both hide the view, and any other spec is shown.
            // Visibility is set in both branches so a recycled holder does not keep the previous
            // item's state.
            if (spec.isNullOrEmpty()) {
                binding.spec.isVisible = false
            } else {
                binding.spec.text = spec
                binding.spec.isVisible = true
            }
        }

        /**
         * Inflates without attaching to the parent, because RecyclerView attaches item views
         * itself.
         */
        constructor(parent: ViewGroup) : this(
            ShpItemGiftItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
