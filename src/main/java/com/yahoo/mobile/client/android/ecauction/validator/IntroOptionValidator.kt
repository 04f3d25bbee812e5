/*
 * Checks that a post's intro has both a description and a condition. If either is null or empty,
 * one shared missing-intro message is returned. Unlike IntroOptionInnerValidator, it checks
 * neither the description length nor the condition's value.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class IntroOptionValidator : Validator<IntroOptionValidator.Fields> {

    interface Fields {
        val description: String?
        val useStatus: String?
    }

    companion object {
        const val TAG: String = "IntroOptionValidator"
    }

    override fun validate(input: IntroOptionValidator.Fields): ValidationResult {
        val isValid = !input.description.isNullOrEmpty() && !input.useStatus.isNullOrEmpty()
        return if (isValid) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_alert_miss_field_intro)
            )
        }
    }

}
