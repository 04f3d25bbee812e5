/*
 * Turns the repository's delivery choice into a validated line of text for the post screen.
 * refreshData reads the shipment and validates it even when it is null. It stores the result with
 * the shared manager, then builds the description and keeps both in Compose state through
 * updateData.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.ShipmentOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

class PostListingShipmentUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<ECDeliveryPickerItem?> = ShipmentOptionValidator(),
) {
    var data: AucPostMainScreenState.TextOption? by mutableStateOf(null)
        private set

    private fun buildDescription(item: ECDeliveryPickerItem?): String? {
        return item?.let {
            // A null isAllStoreSetting counts as false and falls through to the per-option text.
            if (it.isAllStoreSetting == true) {
                string(R.string.auc_delivery_set_as) + string(R.string.auc_delivery_all_store_setting)
            } else {
                val oneshotSetting = it.singleTimeSettingText.orEmpty()
                // Labels come out in the resource array's order, and only those present as keys in
                // the map are kept. With labels A, B, C and a map of A to 60 and C to 80, the text
                // is A：60 and C：80, each followed by the currency string and joined by 、. An empty
                // map gives an empty string, not null.
                stringArray(R.array.auc_delivery_options)
                    .asSequence()
                    .filter { key -> oneshotSetting.containsKey(key) }
                    .map { option -> "$option：${oneshotSetting[option]}${string(R.string.auc_delivery_dollar)}" }
                    .joinToString("、")
            }
        }
    }

    /**
     * copy keeps the other fields of an existing option; only the first call creates one.
     */
    private fun updateData(description: String?, validationResult: ValidationResult) {
        data = data?.copy(description, result = validationResult)
            ?: AucPostMainScreenState.TextOption(description, result = validationResult)
    }

    suspend fun refreshData() {
        val shipment = repository.shipment
        // Validation runs before the description is built, so a null shipment still records a
        // result while the description stays null.
        val validationResult = validator.validate(shipment)
        validationResultManager.putValidationResult(validationResult)
        val description = buildDescription(shipment)
        updateData(description, validationResult)
    }
}
