/*
 * Defines the cancellation reasons a buyer or a seller can pick for an order, each pairing a
 * string resource for display with a value for a request parameter. Both enums implement the
 * sealed interface, so code can take either side's reason as one type and read nameResId and
 * paramValue without knowing which side it came from.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

sealed interface OrderCancelReason {
    val paramValue: String
    /**
     * The get: target places the StringRes annotation on the getter, which each enum overrides.
     */
    @get:StringRes val nameResId: Int

    enum class BuyerCancelReason(
        @StringRes val stringResId: Int,
        override val paramValue: String
    ) : OrderCancelReason {
        BuyerCreateAnotherOrder(
            stringResId = R.string.auc_my_order_cancel_reason_reorder,
            paramValue = "buyerCreateAnotherOrder"
        ),
        BuyerNeedsMoreItems(
            stringResId = R.string.auc_my_order_cancel_reason_buy_more,
            paramValue = "buyerNeedsMoreItems"
        ),
        BuyerThinksTooExpensive(
            stringResId = R.string.auc_my_order_cancel_reason_too_expensive,
            paramValue = "buyerThinksTooExpensive"
        ),
        BuyerWaitForALongTime(
            stringResId = R.string.auc_my_order_cancel_reason_wait_too_long,
            paramValue = "buyerWaitForALongTime"
        ),
        BuyerRegret(
            stringResId = R.string.auc_my_order_cancel_reason_regret,
            paramValue = "buyerRegret"
        ),
        SellerWantsMeToCancel(
            stringResId = R.string.auc_my_order_cancel_reason_seller_ask_me_to_cancel,
            paramValue = "sellerWantsMeToCancel"
        ),
        /**
         * Shares its label and the paramValue "other" with SellerCancelReason.Other, so that value
         * alone does not tell which side cancelled.
         */
        Other(
            stringResId = R.string.auc_my_order_cancel_reason_other,
            paramValue = "other"
        );

        /**
         * Forwards to the constructor's stringResId, so each reason exposes the same id under both
         * names.
         */
        @get:StringRes override val nameResId get() = stringResId
    }

    enum class SellerCancelReason(
        @StringRes val stringResId: Int,
        override val paramValue: String
    ) : OrderCancelReason {
        BuyerToldSellerToWaive(
            stringResId = R.string.auc_my_order_cancel_reason_buyer_notify,
            paramValue = "buyerToldSellerToWaive"
        ),
        SellerStockOut(
            stringResId = R.string.auc_my_order_cancel_reason_stock_out,
            paramValue = "sellerStockOut"
        ),
        Other(
            stringResId = R.string.auc_my_order_cancel_reason_other,
            paramValue = "other"
        );

        @get:StringRes override val nameResId get() = stringResId
    }
}
