/*
 * Rejects a null or empty price with the single-field missing message naming the pricing field. It
 * rejects text that isAllZeroText flags with the zero-price alert, and accepts anything else.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.extension.isAllZeroText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PriceOptionValidator : Validator<String?> {
    private fun getFieldMissingMessage(fieldName: String): String =
        string(R.string.auc_mainpost_alert_miss_field_single, fieldName)

    override fun validate(input: String?): ValidationResult {
        val violationMessage =
            if (!input.isNullOrEmpty()) {
                if (input.isAllZeroText()) {
                    string(R.string.auc_mainpost_alert_price_is_zero)
                } else {
                    null
                }

            } else {
                getFieldMissingMessage(string(R.string.auc_mainpost_product_pricing))
            }

        return if (violationMessage.isNullOrEmpty()) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(TAG, violationMessage)
        }
    }

    companion object {
        const val TAG = "PriceOptionValidator"
    }
}
