/*
 * Requires that the policy agreement flag is set, and otherwise builds the policy alert.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostPolicyValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        return postDataUiModel.policyAgreement
    }

    /**
     * When no earlier message exists, the dedicated policy alert is shown. Otherwise the generic
     * multiple-fields alert is shown.
     */
    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            string(R.string.auc_mainpost_alert_miss_field_policy)
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }
}
