/*
 * Shows a gift section header in a RecyclerView. The delegate builds a GiftHeaderViewHolder from
 * the parent through its secondary constructor and forwards each bind, which writes the model's
 * title straight into the root view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemGiftHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftHeaderUiModel

class ShpGiftHeaderAdapterDelegate :
    ShpAdapterDelegate<ShpGiftHeaderUiModel, ShpGiftHeaderAdapterDelegate.GiftHeaderViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): GiftHeaderViewHolder {
        return GiftHeaderViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GiftHeaderViewHolder, item: ShpGiftHeaderUiModel) {
        holder.bind(item)
    }

    class GiftHeaderViewHolder(
        private val binding: ShpItemGiftHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(giftHeaderUiModel: ShpGiftHeaderUiModel) {
            // The binding's root view is itself the text view, so the title is set on it directly
            // with no child lookup.
            binding.root.text = giftHeaderUiModel.title
        }

        /**
         * Inflates against the parent without attaching, because RecyclerView adds the view
         * itself; the primary constructor takes a binding that already exists.
         */
        constructor(parent: ViewGroup) : this(
            ShpItemGiftHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
