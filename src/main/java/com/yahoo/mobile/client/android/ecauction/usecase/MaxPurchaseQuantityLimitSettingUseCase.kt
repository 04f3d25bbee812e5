/*
 * Holds the maximum purchase quantity as a Compose string state, seeded from the repository's
 * purchase limit. updateAndValidateData writes the repository, runs the validator stored under
 * "MaxPurchaseQuantityValidator" against repository.postDataUiModel, and reports the result. Only
 * after that does it update the state.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService

/**
 * This class is used to manage the data change of MaxPurchaseQuantityLimitSetting
 */
class MaxPurchaseQuantityLimitSettingUseCase(
    private val validationService: ValidationService<AucPostDataUiModel>,
    private val repository: AdvancedSettingRepository
) {

    /**
     * This stays empty when the repository has no purchase limit or its maxQuantity is null or
     * empty.
     */
    var data by mutableStateOf("")
        private set

    init {
        val maxQuantity = repository.getPurchaseLimit()?.maxQuantity

        if (!maxQuantity.isNullOrEmpty()) {
            data = maxQuantity
        }
    }

    /**
     * Stores the input, validates it and passes the result to the callback
     */
    fun updateAndValidateData(
        maxPurchaseLimit: String,
        onValidationResult: (ValidationResult) -> Unit = {}
    ) {
        // This is written first so the validator, which reads repository.postDataUiModel, sees the
        // new input.
        repository.updateMaxPurchaseLimit(maxPurchaseLimit = maxPurchaseLimit)
        val validationResult =
            validationService.checkValidation("MaxPurchaseQuantityValidator", repository.postDataUiModel)
        onValidationResult(validationResult)

        // The callback runs before this assignment, so inside it data still holds the previous
        // value.
        this.data = maxPurchaseLimit
    }
}
