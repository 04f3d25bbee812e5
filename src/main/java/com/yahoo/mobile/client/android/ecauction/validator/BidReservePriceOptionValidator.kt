/*
 * Checks the price block of a bid post. When both the start and reserve prices parse as whole
 * numbers, the start price must be strictly below the reserve price, or a failure tagged with TAG
 * is returned. A null input passes, as do missing or non-numeric prices.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class BidReservePriceOptionValidator : Validator<AucPostDataModel.Bid.Price?> {

    companion object {
        const val TAG: String = "BidReservePriceOptionValidator"
    }

    /**
     * One Success instance is created per validator and returned on every passing call.
     */
    private val resultSuccess = ValidationResult.Success(TAG)

    private fun getPriceComparisonErrorMessage(fieldName: String, referenceFieldName: String): String =
        string(R.string.auc_mainpost_alert_bid_price_comparison_error, fieldName, referenceFieldName)

    override fun validate(input: AucPostDataModel.Bid.Price?): ValidationResult {
        if (input != null) {
            val startPrice = input.start?.toIntOrNull()
            val reservePrice = input.reserve?.toIntOrNull()
            if (startPrice != null && reservePrice != null) {
                // Equal prices also fail: a start of 100 with a reserve of 100 fails, while a
                // start of 100 with a reserve of 150 passes. The message names the reserve field
                // first and the start field second.
                if (startPrice >= reservePrice) {
                    return ValidationResult.Failure(
                        TAG,
                        getPriceComparisonErrorMessage(
                            string(R.string.auc_mainpost_product_bid_reserve_price),
                            string(R.string.auc_mainpost_product_bid_start_price)
                        )
                    )
                }
            }
        }
        return resultSuccess
    }

}
