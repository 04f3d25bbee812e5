/*
 * Checks that a bid's buy-now price is above both the reserve price and the start price. Any
 * missing or non-integer start or buy-now value skips the check. The reserve comparison runs
 * first, so when both comparisons fail only the reserve error is reported.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class BidBuyNowPriceOptionValidator : Validator<AucPostDataModel.Bid.Price?> {

    /**
     * One shared Success instance is returned for every passing case.
     */
    private val resultSuccess = ValidationResult.Success(TAG)

    override fun validate(input: AucPostDataModel.Bid.Price?): ValidationResult {
        // Both early returns treat missing or non-numeric prices as valid, leaving format checks
        // to other code.
        val startPriceInt = input?.start?.toIntOrNull() ?: return resultSuccess
        val hammerPriceInt = input.buyNow?.toIntOrNull() ?: return resultSuccess

        // A missing or non-numeric reserve skips this comparison. For example, with reserve 500
        // and buy-now 500, equality fails here.
        input.reserve?.toIntOrNull()?.let { reservePriceInt ->
            if (reservePriceInt >= hammerPriceInt) {
                return ValidationResult.Failure(
                    TAG, getPriceComparisonErrorMessage(
                        string(R.string.auc_mainpost_product_bid_hammer_price),
                        string(R.string.auc_mainpost_product_bid_reserve_price),
                    )
                )
            }
        }

        // Equality also fails: start 100 with buy-now 100 gives Failure.
        if (startPriceInt >= hammerPriceInt) {
            return ValidationResult.Failure(
                TAG, getPriceComparisonErrorMessage(
                    string(R.string.auc_mainpost_product_bid_hammer_price),
                    string(R.string.auc_mainpost_product_bid_start_price),
                )
            )
        }

        return resultSuccess
    }

    private fun getPriceComparisonErrorMessage(fieldName: String, referenceFieldName: String) = string(
        R.string.auc_mainpost_alert_bid_price_comparison_error,
        fieldName,
        referenceFieldName,
    )

    companion object {
        const val TAG = "BidBuyNowPriceOptionValidator"
    }
}
