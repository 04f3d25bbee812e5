/*
 * Checks that the product title is present and at most MAX_TITLE_LENGTH characters long.
 * getErrorMsg re-reads the title to choose between the missing-title alert and the too-long alert.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostTitleValidator : FastPostFieldValidator {

    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        val title = postDataUiModel.productName
        // The title must be non-null, non-empty and no longer than the limit. For example, an
        // 80-character title passes and an 81-character title fails.
        return title?.isNotEmpty() == true && title.length <= MAX_TITLE_LENGTH
    }

    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String {
        return if (previousErrorMsg.isNullOrEmpty()) {
            val title = postDataUiModel.productName
            // Both branches repeat the checks in isValid, so each failing title maps to exactly
            // one message.
            if (title.isNullOrEmpty()) {
                string(R.string.auc_mainpost_alert_miss_field_title)
            } else if (title.length > MAX_TITLE_LENGTH) {
                string(R.string.auc_mainpost_alert_title_length_exceed)
            } else {
                // This is reached only when the title would pass isValid, that is 1 to 80
                // characters, and no previous message exists.
                throw IllegalStateException("unexpected state of product title: $title")
            }
        } else {
            string(R.string.auc_mainpost_alert_miss_field_multiple)
        }
    }

    companion object {
        /**
         * This is the inclusive upper bound on title length, measured in String.length characters.
         */
        private const val MAX_TITLE_LENGTH = 80
    }
}
