/*
 * Requires a category. A null or empty string fails with the missing-field message built around
 * the category field name. Any other value passes, including text made only of spaces.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class CategoryOptionValidator : Validator<String?> {

    companion object {
        const val TAG: String = "CategoryOptionValidator"
    }

    override fun validate(input: String?): ValidationResult {
        return if (input.isNullOrEmpty()) {
            ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_category))
            )
        } else {
            ValidationResult.Success(TAG)
        }
    }

}
