/*
 * Shows one co-branded card brand as a logo and a line of promo text. The delegate builds a view
 * holder for each new row and forwards every bind to it, and the holder copies the UI model's
 * fields into its views. The holder's root view is passed to setClickableViews once, when the
 * holder is built, so rebinding never repeats that step.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsCobrandedCardBrandBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpCoBrandedCardBrandItemAdapterDelegate :
    ShpAdapterDelegate<ShpCoBrandedCardBrandUiModel, ShpCoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder> {
    override fun onCreateViewHolder(
        parent: ViewGroup
    ): CoBrandedCardBrandItemViewHolder = CoBrandedCardBrandItemViewHolder(parent)

    override fun onBindViewHolder(
        holder: CoBrandedCardBrandItemViewHolder,
        item: ShpCoBrandedCardBrandUiModel
    ) = holder.bind(item)

    /**
     * The third argument to inflate is false because RecyclerView attaches the returned item view
     * to the list itself.
     */
    class CoBrandedCardBrandItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.shp_listitem_deals_cobranded_card_brand,
                parent,
                false
            )
    ) {
        // The binding is created from the view that was just inflated, so its fields refer to the
        // same views the holder shows.
        private val binding = ShpListitemDealsCobrandedCardBrandBinding.bind(itemView)

        init {
            eventHub { setClickableViews(binding.root) }
        }

        // Both fields are written on every bind, so a recycled holder's old promo text is always
        // replaced, even by an empty string.
        fun bind(item: ShpCoBrandedCardBrandUiModel) {
            binding.run {
                brandLogo.load(item.brandImg)
                brandPromoText.text = item.brandPromoText
            }
        }
    }
}
