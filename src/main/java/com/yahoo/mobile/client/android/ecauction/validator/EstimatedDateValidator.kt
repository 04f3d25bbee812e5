/*
 * Checks the expected presale date of a post against a window computed from the whole post model.
 * If no instant is obtained from the expected date, the check passes. Otherwise the instant must
 * fall inside the start and end pair returned by PresaleInstantUtil, and a failure carries the
 * estimated-date spec message.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PresaleInstantUtil
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class EstimatedDateValidator : Validator<AucPostDataUiModel> {

    companion object {
        const val TAG: String = "EstimatedDateValidator"
    }

    override fun validate(input: AucPostDataUiModel): ValidationResult {
        val inputInstant = AucInstantUtil.getInstantOrNull(input.presale?.expectedDateTime)
        if (inputInstant != null) {
            val (startInstant, endInstant) = PresaleInstantUtil.getPresaleEstimatedInstantValidRang(input)
            // Both bounds are inclusive, so an instant equal to the start or end instant is valid.
            val isValid = !inputInstant.isBefore(startInstant) && !inputInstant.isAfter(endInstant)
            return if (isValid) {
                ValidationResult.Success(TAG)
            } else {
                ValidationResult.Failure(TAG, string(R.string.auc_shipping_date_estimated_date_spec_detail))
            }
        } else {
            return ValidationResult.Success(TAG)
        }
    }

}
