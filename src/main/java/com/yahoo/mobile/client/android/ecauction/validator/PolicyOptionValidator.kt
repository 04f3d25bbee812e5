/*
 * Accepts the policy option only when the input is true, and otherwise returns a Failure tagged
 * with TAG that carries the missing-policy alert string.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PolicyOptionValidator: Validator<Boolean?> {
    override fun validate(input: Boolean?): ValidationResult {
        // Comparing to true makes null fail the same way as false.
        return if (input == true) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(
                TAG,
                string(R.string.auc_mainpost_alert_miss_field_policy)
            )
        }
    }

    companion object {
        const val TAG = "PolicyOptionValidator"
    }
}
