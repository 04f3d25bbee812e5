/*
 * Builds the seller view of an order's payment info card by adding fee rows and a shipping fee
 * discount row between the shared rows and the escrow row. Each fee row shows the amount from
 * order.price.fvf under a title with an info icon. Tapping a title emits a help-page event with
 * its URL on eventFlow. The discount row shows a billing link, a hint with an optional promo link,
 * or "-". Taps emit from the tapped view's lifecycle scope, so a tap does nothing if the view has
 * no lifecycle owner.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class PaymentInfoCardForSeller(order: AucOrder, parent: ViewGroup) :
    SimplePaymentInfoCard(order, parent, ECConstants.OrderViewType.SELLER) {

    /**
     * toInt truncates, so 12.9 shows "$12". Null, zero, negatives and values below 1 all fall back
     * to default, "-" unless a lambda is given. Locale.TAIWAN keeps the number format the same
     * whatever the device locale is.
     */
    private fun formattedFeeOrDefault(fee: Double?, default: () -> String = { "-" }): String {
        return fee?.toInt()?.takeIf { it > 0 }?.let { String.format(Locale.TAIWAN, "$%d", it) }
            ?: default()
    }
    private fun getSellerSpecificLayoutRows(parent: ViewGroup): List<View> {
        // Each row is inflated with attachToRoot false, so the rows are only returned here and the
        // caller attaches them.
        val listingFeeRow = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also {
            RecordRowViewHolder(it).run {
                setupTitle(labelTv, R.string.auc_my_order_detail_payment_info_transaction_fee_listing) {
                    // Events are pairs of an action key and the URL to open; both help links share
                    // one key and differ only by URL.
                    eventFlow.emit(Pair("GO_TO_PAYMENT_INFO_FEE_HELP_PAGE", AucEndpointManager.paymentInfoTransactionFeeListingHelpUrl))
                }
                // When fvf itself is null the text is set to null, so the field is blank rather
                // than "-".
                fieldTv.text = order.price.fvf?.let { fvf -> formattedFeeOrDefault(fvf.listingsFee) }
            }
        }
        val shippingFeeRow = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also {
            RecordRowViewHolder(it).run {
                setupTitle(labelTv, R.string.auc_my_order_detail_payment_info_transaction_fee_shipping) {
                    eventFlow.emit(Pair("GO_TO_PAYMENT_INFO_FEE_HELP_PAGE", AucEndpointManager.paymentInfoTransactionFeeShippingHelpUrl))
                }
                fieldTv.text = order.price.fvf?.let { fvf -> formattedFeeOrDefault(fvf.shippingFee) }
            }
        }
        val paymentProcessingFeeRow = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also {
            RecordRowViewHolder(it).run {
                setupTitle(labelTv, R.string.auc_my_order_detail_payment_info_payment_processing_fee) {
                    eventFlow.emit(Pair("GO_TO_PAYMENT_INFO_FEE_HELP_PAGE", AucEndpointManager.paymentInfoPaymentProcessingFeeHelpUrl))
                }
                fieldTv.text = order.price.fvf?.let { fvf -> formattedFeeOrDefault(fvf.paymentFee) }
            }
        }
        val shippingDiscountRow = layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_general_item_row, parent, false).also {
            RecordRowViewHolder(it).run {
                labelTv.setText(R.string.auc_my_order_detail_payment_info_shipping_fee_discount)
                // shipFeePromotion is read once so every branch sees the same value; first carries
                // billId and billUrl, second a promo URI.
                val promotion = shipFeePromotion
                val sfp = promotion?.first
                // Three cases: no record gives "-"; a non-empty billId is shown as a link to the
                // billing page; otherwise hint text, clickable only if a promo URI is present.
                if (sfp == null) {
                    fieldTv.text = "-"
                } else if (!sfp.billId.isNullOrEmpty()) {
                    fieldTv.setTextColor(colorLinkActive)
                    fieldTv.text = sfp.billId
                    fieldTv.throttle.setOnClickListener {
                        // When the view is detached there is no lifecycle owner and the tap is
                        // dropped.
                        it.findViewTreeLifecycleOwner()?.let { owner ->
                            owner.lifecycleScope.launch {
                                // Emit only once the lifecycle has reached STARTED
                                owner.withStarted { }
                                eventFlow.emit(Pair("GO_TO_SHIPPING_FEE_DISCOUNT_BILLING_PAGE", sfp.billUrl))
                            }
                        }
                    }
                } else {
                    fieldTv.setText(R.string.auc_my_order_detail_payment_info_shipping_fee_discount_hint)
                    // An empty URI string leaves the hint without a click listener.
                    promotion?.second?.takeIf { it.isNotEmpty() }?.let { uri ->
                        fieldTv.throttle.setOnClickListener {
                            it.findViewTreeLifecycleOwner()?.let { owner ->
                                owner.lifecycleScope.launch {
                                    // Emit only once the lifecycle has reached STARTED
                                    owner.withStarted { }
                                    eventFlow.emit(Pair("GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE", uri))
                                }
                            }
                        }
                    }
                }
            }
        }

        // Seller rows appear in this order: listing, shipping, payment processing, then discount.
        return listOf(
            listingFeeRow,
            shippingFeeRow,
            paymentProcessingFeeRow,
            shippingDiscountRow
        )
    }

    /**
     * Builds a title with a trailing info icon and emits onClick when it is tapped. onClick is a
     * suspend block because eventFlow.emit suspends.
     */
    private fun setupTitle(
        tv: TextView,
        @StringRes res: Int,
        onClick: suspend CoroutineScope.() -> Unit
    ) {
        tv.text = SpannableStringBuilder().also {
            it.append(string(res))
            // The "#" is only a placeholder; the span below covers that last character. For "Fee",
            // the text is "Fee #" and the span covers index 4 only.
            it.append(" #")
            it.setSpan(
                CenterImageSpan(
                    drawable(R.drawable.auc_vt_ic_info, tv.context),
                    getDpInt(14),
                    getDpInt(14)
                ),
                it.length - 1,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }.let(::SpannedString)
        // Unlike the discount links, this launch does not wait for STARTED before running onClick.
        tv.throttle.setOnClickListener {
            it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(block = onClick)
        }
    }

    /**
     * Shared rows come first, then the seller rows, then the escrow row.
     */
    override fun getCardLayoutRows(parent: ViewGroup): List<View> =
        getSharedLayoutRows(parent) + getSellerSpecificLayoutRows(parent) + getEscrowLayoutRow(parent)
}
