/*
 * Requires a location. A null LocationType, or one whose resourceId is 0, fails with the
 * missing-field message built around the location field name, and any other value passes.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class LocationOptionValidator : Validator<LocationType?> {

    companion object {
        const val TAG: String = "LocationOptionValidator"
    }

    private fun getFieldMissingMessage(fieldName: String): String =
        string(R.string.auc_mainpost_alert_miss_field_single, fieldName)

    override fun validate(input: LocationType?): ValidationResult {
        // The null check comes first, so resourceId is read only on a non-null input.
        return if (input == null || input.resourceId == 0) {
            ValidationResult.Failure(
                TAG,
                getFieldMissingMessage(string(R.string.auc_mainpost_product_location))
            )
        } else {
            ValidationResult.Success(TAG)
        }
    }

}
