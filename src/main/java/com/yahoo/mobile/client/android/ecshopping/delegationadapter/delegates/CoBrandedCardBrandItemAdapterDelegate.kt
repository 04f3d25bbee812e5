/*
 * Shows one co-branded card brand as a list item. The delegate inflates the brand layout into a
 * holder and forwards each CoBrandedCardBrandUiModel to bind, which fills in the logo and the
 * promo text. Click wiring runs once per holder when it is built, not on each bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsCobrandedCardBrandBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardBrandUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class CoBrandedCardBrandItemAdapterDelegate :
    AdapterDelegate<CoBrandedCardBrandUiModel, CoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder> {
    override fun onBindViewHolder(holder: CoBrandedCardBrandItemViewHolder, item: CoBrandedCardBrandUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CoBrandedCardBrandItemViewHolder {
        return CoBrandedCardBrandItemViewHolder(parent)
    }

    class CoBrandedCardBrandItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_cobranded_card_brand, parent, false)) {
        private val binding = ShpListitemDealsCobrandedCardBrandBinding.bind(itemView)

        init {
            // Runs in init, so the root view goes to setClickableViews once per holder. Recycling
            // the holder for another brand needs no new registration.
            eventHub {
                this.setClickableViews(binding.root)
            }
        }

        fun bind(item: CoBrandedCardBrandUiModel) {
            // Called on every bind, so a recycled holder is always overwritten with the new
            // brand's image and text.
            binding.brandLogo.load(item.brandImg)
            binding.brandPromoText.setText(item.brandPromoText)
        }
    }
}
