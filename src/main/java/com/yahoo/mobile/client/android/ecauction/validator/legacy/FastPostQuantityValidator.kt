/*
 * Checks that the product quantity falls within an allowed range. The lower bound depends on the
 * edit type. On failure it builds the alert that names the quantity field.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostQuantityValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        // Edit type 2 allows a quantity of zero
        val min = if (2 == postDataUiModel.editType) 0 else 1
        val productQuantity = postDataUiModel.productQuantity
        // Both bounds are inclusive. For example, editType 2 accepts 0 to 999 and any other
        // editType accepts 1 to 999, so a quantity of 0 fails outside edit type 2, and 1000 always
        // fails.
        return productQuantity >= min && productQuantity <= 999
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            // The same single-field alert is used whether the quantity is too low or too high.
            string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_quantity))
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
