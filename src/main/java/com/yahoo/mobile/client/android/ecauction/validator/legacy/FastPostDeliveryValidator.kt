/*
 * Checks that the delivery picker holds an available choice, and otherwise builds the alert that
 * names the delivery field.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostDeliveryValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        // The safe call gives null when no picker item is set, and only an exact true passes, so a
        // missing item and an unavailable item both fail.
        return postDataUiModel.deliveryPickerItem?.isAvailable == true
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            // The single-field template is filled with the delivery label, so the alert names only
            // this field.
            string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_delivery))
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
