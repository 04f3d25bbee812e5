/*
 * Turns the error carried by a failed bid-record cancellation response into one of three known
 * cases, each pairing a server code with a message string resource.
 */
package com.yahoo.mobile.client.android.ecauction.error

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import retrofit2.Response

enum class AucCancelBuyerBidRecordError(
    val code: String,
    @StringRes val messageId: Int,
) {
    BidRecordNotFound(
        code = "400001",
        messageId = R.string.auc_cancel_buyer_bid_error_record_not_found,
    ),
    NotLoginYet(
        code = "401001",
        messageId = R.string.auc_cancel_buyer_bid_error_not_login_yet,
    ),
    UserNotFound(
        code = "404001",
        messageId = R.string.auc_cancel_buyer_bid_error_user_not_found,
    );

    companion object {
        fun from(response: Response<*>): AucCancelBuyerBidRecordError? {
            val error = with(ApiClient) { response.getAucError() } ?: return null

            // Codes are compared as exact strings, so an unlisted code such as 500000 gives null,
            // as does a response with no parsed error.
            return AucCancelBuyerBidRecordError.entries.firstOrNull {
                error.code == it.code
            }
        }
    }
}
