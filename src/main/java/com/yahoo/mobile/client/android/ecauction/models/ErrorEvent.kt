package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Validation errors of the price and amount fields of a listing's specs; [stringId] is the
 * message shown to the seller.
 */
enum class ErrorEvent(@StringRes val stringId: Int) {
    EMPTY_PRICE_FIELD(R.string.auc_post_spec_error_empty_price),
    ZERO_PRICE(R.string.auc_post_spec_error_zero_price),
    PRICE_OVER_THREE_MILLION(R.string.auc_post_spec_error_price_over_three_million),
    EMPTY_AMOUNT_FIELD(R.string.auc_post_spec_error_empty_amount),
    AMOUNT_OVER_999(R.string.auc_post_spec_error_amount_over_999),
    ZERO_TOTAL_AMOUNT(R.string.auc_post_spec_error_zero_total_amount),
    EXCEEDED_MAXIMUM_TOTAL_AMOUNT(R.string.auc_post_spec_error_exceeded_maximum_total_amount)
}
