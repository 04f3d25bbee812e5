/*
 * Requires a start price for a bid post. Null or empty text fails with the missing-field message
 * naming the start price. Text that isAllZeroText accepts fails with its own zero-price message,
 * and anything else passes.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.extension.isAllZeroText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class BidStartPriceOptionValidator : Validator<String?> {

    companion object {
        const val TAG: String = "BidStartPriceOptionValidator"
    }

    private fun getFieldMissingMessage(fieldName: String): String =
        string(R.string.auc_mainpost_alert_miss_field_single, fieldName)

    override fun validate(input: String?): ValidationResult {
        val errorMessage: String? = when {
            input.isNullOrEmpty() -> getFieldMissingMessage(string(R.string.auc_mainpost_product_bid_start_price))
            input.isAllZeroText() -> string(R.string.auc_mainpost_alert_bid_start_price_is_zero)
            else -> null
        }

        // A null message from the when block selects Success, and each failure branch supplies the
        // message carried into Failure.
        return if (errorMessage.isNullOrEmpty()) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(TAG, errorMessage)
        }
    }

}
