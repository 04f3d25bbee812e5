/*
 * Maps the error carried by an order-cancellation response to one of four known cases, each
 * holding a server code and a message string resource that callers show.
 */
package com.yahoo.mobile.client.android.ecauction.error

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import retrofit2.Response

enum class AucCancelOrderError(
    val code: String,
    @StringRes val messageId: Int,
) {
    ReasonDoesNotMatchSource(
        code = "400001",
        messageId = R.string.auc_my_order_cancel_error_reason_error,
    ),
    OperationNotAllow(
        code = "403037",
        messageId = R.string.auc_my_order_cancel_error_operation_not_allow,
    ),
    MissingCancelReason(
        code = "403040",
        messageId = R.string.auc_my_order_cancel_error_exceed_bid_items_limitation,
    ),
    OrderNotFound(
        code = "404003",
        messageId = R.string.auc_my_order_cancel_error_not_exists,
    );

    companion object {
        fun from(response: Response<*>): AucCancelOrderError? {
            // with(ApiClient) brings getAucError into scope for the response; a null result
            // returns null at once, before any matching.
            val error = with(ApiClient) { response.getAucError() } ?: return null

            // Exact string match on the code; an unlisted code such as 500000 matches no entry and
            // also yields null.
            return AucCancelOrderError.entries.firstOrNull {
                error.code == it.code
            }
        }
    }
}
