package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException

import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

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
     * Cancels the order; on success the result carries this order's id (the old order-detail
     * model is no longer served, so callers re-read the order themselves). A failed call, or a
     * non-successful response, ends in onError.
     */
    fun cancelOrder(cancelRemark: String, customCancelRemark: String?): Single<ECOrder> =
        rxSingle {
            val response = ApiClient.cancelOrder(orderId, cancelRemark, customCancelRemark)
            if (!response.isSuccessful) {
                throw ApiRequestException(ApiClient.getErrors(response))
            }
            ECOrder(id = orderId)
        }
}
