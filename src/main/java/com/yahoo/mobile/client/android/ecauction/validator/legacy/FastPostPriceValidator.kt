/*
 * Checks that a price is entered and is not all zeros. isValid records why a check failed in a
 * field, and getErrorMsg later reads that field to pick between a zero-price alert and a
 * missing-field alert. Because of this, getErrorMsg depends on a prior isValid call on the same
 * instance.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.extension.isAllZeroText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostPriceValidator : FastPostFieldValidator {
    private enum class FieldInvalidReason {
        PRICE_IS_ZERO,
        FIELD_NOT_FILLED
    }

    /**
     * This field is written by every isValid call and read by getErrorMsg. It holds null after a
     * passing check or before the first check.
     */
    private var fieldInvalidReason: FieldInvalidReason? = null

    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        val price = postDataUiModel.currentPrice
        // A null or empty price fails before any zero test and is recorded as not filled.
        return if (price.isNullOrEmpty()) {
            fieldInvalidReason = FieldInvalidReason.FIELD_NOT_FILLED
            false
        } else {
            // Non-empty text that isAllZeroText accepts is rejected with its own zero-price
            // reason.
            if (price.isAllZeroText()) {
                fieldInvalidReason = FieldInvalidReason.PRICE_IS_ZERO
                false
            } else {
                // The reason is cleared on success, so a stale failure from an earlier call cannot
                // reach getErrorMsg.
                fieldInvalidReason = null
                true
            }
        }
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            when (fieldInvalidReason) {
                FieldInvalidReason.PRICE_IS_ZERO -> {
                    string(R.string.auc_mainpost_alert_price_is_zero)
                }
                FieldInvalidReason.FIELD_NOT_FILLED -> {
                    string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_pricing))
                }
                else -> {
                    string(R.string.auc_mainpost_alert_miss_field_multiple)
                }
            }
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
