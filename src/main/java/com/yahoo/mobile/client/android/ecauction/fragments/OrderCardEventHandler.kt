/*
 * Acts as the collector for a flow of key/value pairs and dispatches each pair, by its string key,
 * to an action on the order detail fragment. The fragment and one AucOrder are fixed at
 * construction, so the order passed to the shipping-label and shipping pages is the one the
 * handler was built with, not one read from the event. URL keys open the payload with a view
 * intent. Copy keys put the payload on the clipboard and show a toast. The remaining keys call
 * navigation, dialog or chat methods on the fragment, and unknown keys are ignored.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles events emitted by the order detail layout manager's event flow.
 * Manages user interactions such as opening URLs, copying to clipboard, navigation, and more.
 */
internal class OrderCardEventHandler(
    private val fragment: AucMyOrderDetailFragment,
    private val order: AucOrder,
) : FlowCollector<Pair<String, Any?>> {
    override suspend fun emit(value: Pair<String, Any?>) {
        // A pair with a null key is dropped before dispatch; the payload in second is read only by
        // the URL and copy branches.
        val eventKey = value.first ?: return
        // Keys are matched as exact strings, so a key spelled differently from these literals
        // falls to else and does nothing, with no error.
        when (eventKey) {
            // URL opening events
            "GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE",
            "EVENT_GO_TO_CHECK_SHIPPING_STATUS",
            "GO_TO_PAYMENT_INFO_FEE_HELP_PAGE",
            "GO_TO_SHIPPING_FEE_DISCOUNT_BILLING_PAGE",
            -> {
                (value.second as? String)?.takeIf { it.isNotEmpty() }?.let { url ->
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }

            // Clipboard copy events
            "EVENT_COPY_ORDER_ID" -> {
                // The payload must be a non-empty String; a number or any other type is dropped by
                // the cast, and no toast appears.
                copyAndToast(value.second, R.string.auc_my_order_detail_payment_info_order_id_copy_to_clipboard)
            }

            "EVENT_COPY_RECEIVER_NAME" -> {
                copyAndToast(
                    value.second,
                    R.string.auc_my_order_detail_shipping_info_receiver_name_copy_to_clipboard,
                )
            }

            "EVENT_COPY_SHIPPING_NUMBER" -> {
                copyAndToast(value.second, R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard)
            }

            "EVENT_COPY_RECEIVER_ADDRESS" -> {
                copyAndToast(
                    value.second,
                    R.string.auc_my_order_detail_shipping_info_receiver_address_copy_to_clipboard,
                )
            }

            "EVENT_COPY_ATM_BANK_ACCOUNT_NUMBER" -> {
                copyAndToast(value.second, R.string.auc_my_order_detail_shipping_info_bank_account_copy_to_clipboard)
            }

            // Shipping instruction pages
            "EVENT_SHOW_CVS_SHIPPING_SHEET" -> {
                fragment.goCvsShippingSheetPage()
            }

            "EVENT_SHOW_HILIFE_SHIPPING_INSTRUCTION" -> {
                // The three store brands share goInstructionPage and differ only in the
                // OrderActionInstructionPageType value passed.
                fragment.goInstructionPage(OrderActionInstructionPageType.Hilife)
            }

            "EVENT_SHOW_SEVEN_SHIPPING_INSTRUCTION" -> {
                fragment.goInstructionPage(OrderActionInstructionPageType.Seven)
            }

            "EVENT_SHOW_FAMI_SHIPPING_INSTRUCTION" -> {
                fragment.goInstructionPage(OrderActionInstructionPageType.Fami)
            }

            "EVENT_SHOW_POSTCOD_SHIPPING_SHEET" -> {
                // Uses the order given at construction rather than anything carried in the event
                // payload.
                fragment.goPostOfficeShippingLabelPage(order)
            }

            // Navigation events
            "GO_TO_AD_TRACE_INFO_PAGE" -> {
                fragment.goToAdTraceInfoPage()
            }

            "EVENT_GO_TO_ESCROW_PAGE" -> {
                fragment.goEscrowPage()
            }

            "EVENT_GO_METRO_EXPRESS_SHIPPING_ACTION_PAGE" -> {
                fragment.goMetroExpressPickupPage()
            }

            "EVENT_SELLER_SHIPPING_ACTION_PAGE" -> {
                fragment.goToShippingPage(order)
            }

            "EVENT_GO_GO_EASYPAY_PAYMENT" -> {
                fragment.goToEasyPayment()
            }

            "EVENT_SELLER_GO_TO_BILLS" -> {
                fragment.goToPayEasyDetailPage()
            }

            "EVENT_SELLER_RECHOOSE_STORE",
            "EVENT_BUYER_RECHOOSE_STORE",
            -> {
                // The seller and buyer rechoose-store keys both go to the same fragment method.
                fragment.goToCvsReChooseStore()
            }

            "EVENT_SELLER_TAKE_BACK_LISTINGS" -> {
                fragment.goToTakeBackListingsPage()
            }

            "EVENT_GO_TO_RATING_PAGE" -> {
                fragment.goToRatingPage()
            }

            "EVENT_BUYER_REPLENISHMENT" -> {
                fragment.goToReplenishmentPage()
            }

            // Dialog and chat events
            "EVENT_COMPLETE_CURRENT_ORDER" -> {
                fragment.showCloseEscrowOrderConfirmDialog()
            }

            "EVENT_START_ONE_ON_ONE_CHAT" -> {
                fragment.showChat()
            }

            else -> {
                // Event not handled
            }
        }
    }

    /**
     * Copy value to clipboard and show success toast message
     */
    private fun copyAndToast(source: Any?, @StringRes messageRes: Int) {
        // as? yields null for a non-String payload instead of throwing ClassCastException.
        val clipBoardSource = source as? String
        // The toast appears only when the text is non-empty and copyToClipBoard returns true; &&
        // skips the copy entirely for null or empty text.
        if (!clipBoardSource.isNullOrEmpty() && fragment.copyToClipBoard(clipBoardSource)) {
            fragment.showToast(messageRes)
        }
    }
}
