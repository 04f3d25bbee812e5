/*
 * Accepts a quantity only when the text parses as an Int from MIN_QTY to MAX_QTY inclusive. Every
 * other input fails with the missing-field message naming the quantity field.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class QuantityOptionValidator : Validator<String> {
    private val allowRange = IntRange(MIN_QTY, MAX_QTY)
    private fun getFieldMissingMessage(fieldName: String): String =
        string(R.string.auc_mainpost_alert_miss_field_single, fieldName)

    override fun validate(input: String): ValidationResult {
        // Non-numeric text, values beyond Int range and values of zero or below become null. For
        // example, "1000" parses but fails the range, while "007" gives 7 and passes.
        val qty = input
            .toIntOrNull()
            ?.takeIf { it > 0 } // Handle all zeros
        return if (qty != null && qty in allowRange) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(
                TAG,
                getFieldMissingMessage(string(R.string.auc_mainpost_product_quantity))
            )
        }
    }

    companion object {
        const val TAG = "QuantityOptionValidator"
        const val MIN_QTY = 1
        const val MAX_QTY = 999
    }
}
