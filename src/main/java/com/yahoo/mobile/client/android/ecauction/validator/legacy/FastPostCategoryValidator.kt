/*
 * Checks that a category has been picked in the fast-post data, and otherwise builds the alert
 * that names the category field.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostCategoryValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        return postDataUiModel.categoryPickerItem != null
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        // If an earlier message already exists, this returns the generic multiple-fields alert
        // instead of naming this field again.
        return if (previousErrorMsg.isNullOrEmpty()) {
            string(R.string.auc_mainpost_alert_miss_field_single, string(R.string.auc_mainpost_product_category))
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
