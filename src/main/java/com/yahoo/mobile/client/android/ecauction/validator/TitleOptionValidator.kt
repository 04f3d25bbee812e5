/*
 * Checks the title text. Null or empty fails with the missing-title alert, more than MAX_LENGTH
 * characters fails with the length alert, and anything else succeeds.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class TitleOptionValidator : Validator<String?> {
    override fun validate(input: String?): ValidationResult {
        val violationMessage = if (!input.isNullOrEmpty()) {
            // Length counts UTF-16 chars, so 80 chars pass and 81 fail. A title made only of
            // spaces is not empty and passes.
            if (input.length > MAX_LENGTH) {
                string(R.string.auc_mainpost_alert_title_length_exceed)
            } else {
                null
            }
        } else {
            string(R.string.auc_mainpost_alert_miss_field_title)
        }
        return if (violationMessage.isNullOrEmpty()) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(TAG, violationMessage)
        }
    }

    companion object {
        private const val TAG = "TitleOptionValidator"
        const val MAX_LENGTH = 80
    }
}
