/*
 * Binds one gift item row: title text, an image and an optional spec line. The delegate creates a
 * GiftItemViewHolder from the parent, and onBindViewHolder casts incoming holders and models.
 * Payload binding is left to AdapterDelegateDefaults.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemGiftItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

internal class GiftItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): GiftItemViewHolder {
        return GiftItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // Throws ClassCastException if any model other than GiftItemUiModel is routed to this
        // delegate.
        onBindViewHolder(holder as GiftItemViewHolder, model as GiftItemUiModel)
    }

    fun onBindViewHolder(holder: GiftItemViewHolder, item: GiftItemUiModel) {
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    internal class GiftItemViewHolder(private val binding: ShpItemGiftItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpItemGiftItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

        fun bind(giftItemUiModel: GiftItemUiModel) {
            binding.title.text = giftItemUiModel.title
            // The URL is passed to the image view's load extension unchanged.
            giftItemUiModel.imageUrl.let {
                binding.image.load(it)
            }
            // A null spec and an empty spec both hide the line. For example, "" fails takeIf, the
            // chain yields null, and run sets the line to GONE. The let block ends in an
            // assignment, so it returns Unit rather than null, and run does not fire after a spec
            // is shown. Both branches set visibility, so a recycled holder never keeps an earlier
            // row's spec state.
            giftItemUiModel.spec?.takeIf { it.isNotEmpty() }?.let {
                binding.spec.text = it
                binding.spec.visibility = View.VISIBLE
            } ?: run {
                binding.spec.visibility = View.GONE
            }
        }
    }
}
