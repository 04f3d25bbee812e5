package com.yahoo.mobile.client.android.ecauction.error

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import okhttp3.ResponseBody

/**
 * Add-to-cart failures that the cart flow handles itself, by the code of the API error.
 */
enum class AucAddToCartError(val code: String, @StringRes val stringId: Int) {
    SaleLimitExceeded(ErrorHandleUtils.ERROR_INVALID_QUANTITY, R.string.auc_add_to_cart_error_sale_limit_exceeded),
    BidListingAlreadyInCart(ErrorHandleUtils.ERROR_ALREADY_IN_CART, R.string.auc_add_to_cart_error_bid_listing_already_in_cart);

    companion object {
        /**
         * The error that [errorBody] carries, or null when it is none of these.
         */
        fun from(errorBody: ResponseBody?): AucAddToCartError? {
            val code = errorBody?.let { with(ApiClient) { it.getAucError() } }?.code ?: return null
            return entries.firstOrNull { it.code == code }
        }
    }
}
