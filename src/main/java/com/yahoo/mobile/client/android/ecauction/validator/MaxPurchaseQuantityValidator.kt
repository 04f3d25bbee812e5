/*
 * Checks the optional maximum purchase quantity of a post. A null purchase limit or an empty
 * maximum passes. Otherwise the text is judged first by its length and then by its integer value,
 * and a value below 1 fails with the less-than-minimum message.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class MaxPurchaseQuantityValidator : Validator<AucPostDataUiModel> {

    companion object {
        const val TAG: String = "MaxPurchaseQuantityValidator"
    }

    private fun getValidationResultWhenNullOrEmptyCase(): ValidationResult {
        return ValidationResult.Success(TAG)
    }

    override fun validate(input: AucPostDataUiModel): ValidationResult {
        val maxQuantityString = input.purchaseLimit?.maxQuantity?.takeIf { it.isNotEmpty() } ?:
            return getValidationResultWhenNullOrEmptyCase()

        // The length test runs before toInt, so text of four or more characters fails as too large
        // without being parsed: "1000" fails here, while "999" goes on to the value check.
        if (maxQuantityString.length >= 4) {
            return ValidationResult.Failure(
                MinPurchaseQuantityValidator.TAG,
                string(R.string.auc_purchase_limit_error_larger_than_max)
            )
        } else if (maxQuantityString.toInt() < 1) {
            return ValidationResult.Failure(
                TAG,
                string(R.string.auc_purchase_limit_error_less_than_min)
            )
        }

        return ValidationResult.Success(TAG)
    }

}
