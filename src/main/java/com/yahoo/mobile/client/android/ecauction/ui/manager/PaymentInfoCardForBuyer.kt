/*
 * Builds the rows of the buyer's payment info card: the shared rows, then an optional shipping-fee
 * promotion row, then the escrow row. The promotion row appears only when the first part of
 * shipFeePromotion carries a non-empty buyer description. When the second part of shipFeePromotion
 * is also non-empty, the row becomes a link that emits a navigation event on eventFlow.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup

import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

import kotlinx.coroutines.launch

class PaymentInfoCardForBuyer(order: AucOrder, parent: ViewGroup, isArchived: Boolean) : SimplePaymentInfoCard(order, parent, ECConstants.OrderViewType.BUYER, isArchived) {

    override fun getCardLayoutRows(parent: ViewGroup): List<View> {
        // The order here is the order the rows are displayed: shared rows first, buyer rows next,
        // escrow row last.
        return getSharedLayoutRows(parent).plus(getBuyerSpecificLayoutRows(parent)).plus(getEscrowLayoutRow(parent))
    }

    private fun getBuyerSpecificLayoutRows(parent: ViewGroup): List<View> {
        // If the description is null or empty, the let yields null, listOfNotNull drops it, and no
        // promotion row is added.
        return listOfNotNull(
            shipFeePromotion?.first?.buyerDetailCustomDesc?.takeIf { it.isNotEmpty() }?.let { promoContent ->
                layoutInflater.inflate(
                    R.layout.auc_listitem_my_order_detail_general_item_row,
                    parent,
                    false
                ).apply {
                    RecordRowViewHolder(this).apply {
                        labelTv.setText(R.string.auc_product_item_promotion)
                        fieldTv.text = promoContent
                        // When the promo type is null or empty, the row stays plain text with no
                        // click handling.
                        shipFeePromotion?.second?.takeIf { it.isNotEmpty() }?.let {
                            fieldTv.setTextColor(colorLinkActive)
                            val promoType = it
                            fieldTv.getThrottle().setOnClickListener {
                                // If the view has no lifecycle owner when clicked, nothing is
                                // emitted.
                                val owner = it.findViewTreeLifecycleOwner()
                                owner?.apply {
                                    lifecycleScope.launch {
                                        // Wait until the owner is at least started before emitting
                                        withStarted { }
                                        // The promo type captured above goes in the second slot of
                                        // the pair, so receivers can tell promotions apart.
                                        eventFlow.emit(Pair("GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE", promoType))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}
