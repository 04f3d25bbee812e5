/*
 * Shows one credit card promotion text row inflated from an XML layout. Each view holder inflates
 * and binds its layout once and registers its root view with eventHub for clicks. onBindViewHolder
 * casts the generic holder and item and copies the promotion text into the view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetCreditCardBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ShpCreditCardPromotionAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): CreditCardPromotionViewHolder {
        return CreditCardPromotionViewHolder(parent)
    }

    /**
     * Unchecked casts: an item that is not a ShpCreditCardPromotionUiModel, or a holder of another
     * type, throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) =
        onBindViewHolder(holder as CreditCardPromotionViewHolder, item as ShpCreditCardPromotionUiModel)

    fun onBindViewHolder(holder: CreditCardPromotionViewHolder, item: ShpCreditCardPromotionUiModel) =
        holder.bind(item)

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    class CreditCardPromotionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_bottom_sheet_credit_card,
            parent,
            false,
        ),
    ) {
        private val binding = ShpListitemBottomSheetCreditCardBinding.bind(itemView)

        // Click registration runs once per holder in init, not on each bind, so a recycled holder
        // keeps the same setup.
        init {
            eventHub(this) {
                setClickableViews(binding.root)
            }
        }

        // Only promoContent is applied; no other field of the model is shown.
        fun bind(item: ShpCreditCardPromotionUiModel) {
            with(binding) {
                creditCardPromotion.text = item.promoContent
            }
        }
    }
}
