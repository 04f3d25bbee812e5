package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R

import io.reactivex.Single

class MyOrderCancelStore(private val orderId: String) {

    /**
     * paramString is the value sent as cancelRemark; stringResId is only the label shown to the
     * user.
     */
    enum class CancelRemark(@StringRes val stringResId: Int, val paramString: String) {
        REORDER(R.string.auc_my_order_cancel_reason_reorder, "reorder"),
        BUY_MORE(R.string.auc_my_order_cancel_reason_buy_more, "buyMore"),
        TOO_EXPENSIVE(R.string.auc_my_order_cancel_reason_too_expensive, "tooExpensive"),
        WAIT_TOO_LONG(R.string.auc_my_order_cancel_reason_wait_too_long, "waitTooLong"),
        SELLER_ASK_ME_TO_CANCEL(
            R.string.auc_my_order_cancel_reason_seller_ask_me_to_cancel,
            "sellerAskMeToCancel"
        ),
        REGRET(R.string.auc_my_order_cancel_reason_regret, "regret"),
        OTHER(R.string.auc_my_order_cancel_reason_other, "other")
    }

    /**
     * The order detail is fetched only after the cancel call completes, so the returned order
     * reflects the cancellation; a cancel error skips the fetch.
     */
    fun cancelOrder(cancelRemark: String, customCancelRemark: String?): Single<ECOrder> =
        ApiClient.cancelOrder(orderId, cancelRemark, customCancelRemark)
            .andThen(
                ApiClient.getOrderDetail(
                    orderId,
                    ECConstants.OrderViewType.BUYER,
                    true
                )
            )
}
