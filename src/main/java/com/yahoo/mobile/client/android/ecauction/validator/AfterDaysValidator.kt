/*
 * Checks the "after days" presale setting of a post; any other presale type, or no presale,
 * passes.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AfterDaysValidator : Validator<AucPostDataUiModel> {

    companion object {
        const val TAG = "AfterDaysValidator"
    }

    override fun validate(input: AucPostDataUiModel): ValidationResult {
        if (input.presale?.type != AucPresale.Type.AFTER_DAYS) return ValidationResult.Success(TAG)

        // A missing day count becomes 0 and fails. The range is inclusive, so 3 fails while 4 and
        // 60 pass.
        return when (input.presale?.afterdays ?: 0) {
            in 4..60 -> ValidationResult.Success(TAG)
            else -> ValidationResult.Failure(TAG, string(R.string.auc_shipping_date_after_days_spec_detail))
        }
    }

}
