/*
 * Accepts a delivery picker item only when it is non-null and its isAvailable flag is true.
 * Otherwise it returns a Failure carrying the single-field missing message for the delivery field.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShipmentOptionValidator : Validator<ECDeliveryPickerItem?> {
    private fun getFieldMissingMessage(fieldName: String): String =
        string(R.string.auc_mainpost_alert_miss_field_single, fieldName)

    override fun validate(input: ECDeliveryPickerItem?): ValidationResult {
        // Using ?. together with == true sends a null item to the failure branch.
        return if (input?.isAvailable == true) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(
                TAG,
                getFieldMissingMessage(string(R.string.auc_mainpost_product_delivery))
            )
        }
    }

    companion object {
        private const val TAG = "ShipmentOptionValidator"
    }
}
