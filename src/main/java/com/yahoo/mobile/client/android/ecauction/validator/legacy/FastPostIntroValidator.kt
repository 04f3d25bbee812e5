/*
 * Checks that the product introduction is complete, meaning a description is present and a use
 * status is chosen, and otherwise builds the alert.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostIntroValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        // Both parts must hold: the description must be non-null and non-empty, and useStatus must
        // be one of the UseStatus enum entries.
        return postDataUiModel.productDesc?.isNotEmpty() == true &&
            postDataUiModel.useStatus in AucListingItem.UseStatus.entries
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            // The first message here is a dedicated intro alert and takes no field-name argument,
            // unlike most other validators.
            string(R.string.auc_mainpost_alert_miss_field_intro)
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
