/*
 * Checks the optional minimum purchase quantity of a post and then compares it with the maximum.
 * An absent limit or an empty minimum passes. Otherwise the minimum is rejected if it has four or
 * more characters, if its value is below 1, or if it exceeds a maximum that parses as an integer.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class MinPurchaseQuantityValidator : Validator<AucPostDataUiModel> {

    companion object {
        const val TAG: String = "MinPurchaseQuantityValidator"
    }

    private fun getValidationResultWhenNullOrEmptyCase(): ValidationResult {
        return ValidationResult.Success(TAG)
    }

    override fun validate(input: AucPostDataUiModel): ValidationResult {
        val minQuantityString = input.purchaseLimit?.minQuantity?.takeIf { it.isNotEmpty() } ?:
            return getValidationResultWhenNullOrEmptyCase()

        // This runs before toInt, so "1000" fails here, while "999" is parsed below.
        if (minQuantityString.length >= 4) {
            return ValidationResult.Failure(
                TAG,
                string(R.string.auc_purchase_limit_error_larger_than_max)
            )
        }

        val minQuantity = minQuantityString.toInt()
        if (minQuantity < 1) {
            return ValidationResult.Failure(
                TAG,
                string(R.string.auc_purchase_limit_error_less_than_min)
            )
        }

        // Because toIntOrNull is used, an unparsable or missing maximum skips the comparison. A
        // minimum of 5 with a maximum of 3 fails, and a minimum of 3 with a maximum of 3 passes.
        val maxQuantity = input.purchaseLimit?.maxQuantity?.toIntOrNull()
        if (maxQuantity != null && minQuantity > maxQuantity) {
            return ValidationResult.Failure(
                TAG,
                string(R.string.auc_purchase_limit_error_min_over_max)
            )
        }

        return ValidationResult.Success(TAG)
    }

}
