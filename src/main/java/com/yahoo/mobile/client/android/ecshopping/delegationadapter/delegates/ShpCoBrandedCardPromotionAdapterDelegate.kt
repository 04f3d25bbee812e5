/*
 * Shows one co-branded card promotion line in a bottom-sheet list. The delegate creates a view
 * holder for each new row and forwards every bind to it. The holder copies promoContent into a
 * single text view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetCobrandedCardBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpCoBrandedCardPromotionAdapterDelegate :
    ShpAdapterDelegate<ShpCoBrandedCardPromotionUiModel, ShpCoBrandedCardPromotionAdapterDelegate.CoBrandedCardPromotionViewHolder> {
    override fun onCreateViewHolder(
        parent: ViewGroup
    ): CoBrandedCardPromotionViewHolder = CoBrandedCardPromotionViewHolder(parent)

    override fun onBindViewHolder(
        holder: CoBrandedCardPromotionViewHolder,
        item: ShpCoBrandedCardPromotionUiModel
    ) =
        holder.bind(item)

    /**
     * The third argument to inflate is false because RecyclerView attaches the returned item view
     * to the list itself.
     */
    class CoBrandedCardPromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.shp_listitem_bottom_sheet_cobranded_card,
                parent,
                false
            )
    ) {
        private val binding = ShpListitemBottomSheetCobrandedCardBinding.bind(itemView)

        // The root view is passed to setClickableViews once, when the holder is built, so
        // rebinding never repeats it.
        init {
            eventHub {
                setClickableViews(binding.root)
            }
        }

        // The text is overwritten on every bind, so a recycled holder never keeps the previous
        // item's promotion.
        fun bind(item: ShpCoBrandedCardPromotionUiModel) {
            binding.cobrandedCardPromotion.text = item.promoContent
        }
    }
}
