/*
 * Requires at least one payment method. A null or empty set fails with the missing-field message
 * built around the payment field name. Any non-empty set passes without a check of which methods
 * it holds.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PaymentOptionValidator : Validator<Set<AucPayment>?> {

    companion object {
        const val TAG: String = "PaymentOptionValidator"
    }

    /**
     * Fills the single-field missing template with the given field name.
     */
    private fun getFieldMissingMessage(fieldName: String): String =
        string(R.string.auc_mainpost_alert_miss_field_single, fieldName)

    override fun validate(input: Set<AucPayment>?): ValidationResult {
        return if (input.isNullOrEmpty()) {
            ValidationResult.Failure(
                TAG,
                getFieldMissingMessage(string(R.string.auc_mainpost_product_payment))
            )
        } else {
            ValidationResult.Success(TAG)
        }
    }

}
