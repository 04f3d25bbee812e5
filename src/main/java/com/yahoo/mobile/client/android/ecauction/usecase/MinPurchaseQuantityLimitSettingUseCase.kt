/*
 * Holds the minimum purchase quantity as a Compose string state, seeded from the repository's
 * purchase limit. It follows the same write-validate-store order as the maximum limit. Validation
 * is split into validateData, which also returns its result, so callers can recheck the stored
 * post data without changing the input.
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
 * This class is used to manage the data change of MinPurchaseQuantityLimitSetting
 */
class MinPurchaseQuantityLimitSettingUseCase(
    private val validationService: ValidationService<AucPostDataUiModel>,
    private val repository: AdvancedSettingRepository
) {

    /**
     * This stays empty when the repository has no purchase limit or its minQuantity is null or
     * empty.
     */
    var data by mutableStateOf("")
        private set

    init {
        val minQuantity = repository.getPurchaseLimit()?.minQuantity

        if (!minQuantity.isNullOrEmpty()) {
            data = minQuantity
        }
    }

    /**
     * Stores the input, validates it and passes the result to the callback
     */
    fun updateAndValidateData(
        minPurchaseLimit: String,
        onValidationResult: (ValidationResult) -> Unit = {}
    ) {
        // This is written first so validateData, which reads repository.postDataUiModel, checks
        // the new input.
        repository.updateMinPurchaseLimit(minPurchaseLimit = minPurchaseLimit)

        validateData(onValidationResult)

        // The callback has already run by this point, so inside it data still held the previous
        // value.
        this.data = minPurchaseLimit
    }

    /**
     * The callback defaults to a no-op, so a caller can use only the returned result.
     */
    fun validateData(
        onValidationResult: (ValidationResult) -> Unit = {}
    ): ValidationResult {
        val validationResult =
            validationService.checkValidation("MinPurchaseQuantityValidator", repository.postDataUiModel)
        onValidationResult(validationResult)

        return validationResult
    }
}
