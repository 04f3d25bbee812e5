/*
 * Checks that a location is set in the fast-post data, and otherwise builds the alert that names
 * the location field.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostLocationValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        return postDataUiModel.location != null
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        // This runs when previousErrorMsg is null or empty. Otherwise the generic multiple-fields
        // alert is used.
        return if (previousErrorMsg.isNullOrEmpty()) {
            string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_location))
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
