/*
 * Shows a gift list header row whose only content is the model's title. onCreateViewHolder
 * inflates the binding without attaching it to the parent. onBindViewHolder casts the generic
 * holder and model and passes the model to the holder's bind, while the payload variant goes to
 * AdapterDelegateDefaults.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemGiftHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

internal class GiftHeaderAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): GiftHeaderViewHolder {
        return GiftHeaderViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Because of the cast, only GiftHeaderUiModel items may be routed here; any other model
        // throws ClassCastException.
        onBindViewHolder(holder as GiftHeaderViewHolder, model as GiftHeaderUiModel)
    }

    fun onBindViewHolder(holder: GiftHeaderViewHolder, item: GiftHeaderUiModel) {
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    internal class GiftHeaderViewHolder(private val binding: ShpItemGiftHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * This constructor builds a holder from just the parent. attachToParent is false because
         * RecyclerView attaches item views itself.
         */
        constructor(parent: ViewGroup) : this(
            ShpItemGiftHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        fun bind(giftHeaderUiModel: GiftHeaderUiModel) {
            // The binding's root view carries the text, so the title is written straight onto it.
            binding.root.text = giftHeaderUiModel.title
        }
    }
}
