/*
 * Renders one co-branded card promotion row. onCreateViewHolder inflates the promotion layout into
 * a holder, and onBindViewHolder forwards each CoBrandedCardPromotionUiModel to bind. bind writes
 * the model's promoContent into the row's single text view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetCobrandedCardBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class CoBrandedCardPromotionAdapterDelegate :
    AdapterDelegate<CoBrandedCardPromotionUiModel, CoBrandedCardPromotionAdapterDelegate.CoBrandedCardPromotionViewHolder> {
    override fun onBindViewHolder(holder: CoBrandedCardPromotionViewHolder, item: CoBrandedCardPromotionUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CoBrandedCardPromotionViewHolder {
        return CoBrandedCardPromotionViewHolder(parent)
    }

    class CoBrandedCardPromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_bottom_sheet_cobranded_card, parent, false)) {
        private val binding = ShpListitemBottomSheetCobrandedCardBinding.bind(itemView)

        init {
            // The row's root view goes to setClickableViews once at construction, so each rebind
            // only has to replace the text.
            eventHub {
                this.setClickableViews(binding.root)
            }
        }

        fun bind(item: CoBrandedCardPromotionUiModel) {
            binding.cobrandedCardPromotion.setText(item.promoContent)
        }
    }
}
