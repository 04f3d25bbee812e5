/*
 * Validates the description and condition of a post's intro in a fixed order and stops at the
 * first problem: a missing description, then a description that is too long, then a condition
 * matching neither the new nor the second-hand label. Each case has its own failure message, and
 * callers supply the values through the nested Fields interface.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class IntroOptionInnerValidator : Validator<IntroOptionInnerValidator.Fields> {

    interface Fields {
        val description: String?
        val useStatus: String?
    }

    companion object {
        const val TAG: String = "IntroOptionInnerValidator"

        /**
         * The limit is inclusive: 10000 characters pass and 10001 characters fail.
         */
        private const val MAX_DESCRIPTION_LENGTH = 10000
    }

    override fun validate(input: IntroOptionInnerValidator.Fields): ValidationResult {
        return if (input.description.isNullOrEmpty()) {
            ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_intro_error_description_not_filled)
            )
        } else if (input.description?.let { it.length > MAX_DESCRIPTION_LENGTH } == true) {
            ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_intro_error_description_length_exceed)
            )
        } else if (input.useStatus == string(R.string.auc_mainpost_product_status_new) ||
            input.useStatus == string(R.string.auc_mainpost_product_status_secondhand)
        ) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_intro_error_condition_not_filled)
            )
        }
    }

}
