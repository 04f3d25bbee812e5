/*
 * Renders one credit-card ad row. The delegate inflates a view holder from the credit-card
 * product-item layout, and binding copies the model's bank image URL, bank name and description
 * into it. The generic onBindViewHolder casts both the holder and the model to their concrete
 * types and passes them to the typed overload. It must therefore receive only holders this
 * delegate created and CreditCardAdUiModel items; any other pair throws ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCreditCardBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class CreditCardAdItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    class CreditCardAdItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_productitem_credit_card, parent, false)) {

        private val binding = ShpListitemProductitemCreditCardBinding.bind(itemView)

        init {
            // The root view is registered once at construction rather than in bind, so a recycled
            // holder keeps the same clickable root without registering again for each item.
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(item: CreditCardAdUiModel) {
            binding.bankLogo.loadURL(item.bankImg)
            binding.bankName.text = item.bankName
            binding.bankDescription.text = item.bankDescription
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): CreditCardAdItemViewHolder {
        return CreditCardAdItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as CreditCardAdItemViewHolder, model as CreditCardAdUiModel)
    }

    fun onBindViewHolder(holder: CreditCardAdItemViewHolder, item: CreditCardAdUiModel) {
        holder.bind(item)
    }
}
