/*
 * Keeps the bid quantity field's UI state in step with the repository. refreshData reads the
 * stored quantity and sends it through updateAndValidate, which validates the raw text, records
 * the result with the shared validation manager, stores the parsed number and publishes a new
 * TextOption as Compose state.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.QuantityOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator

class PostListingBidQuantityUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<String> = QuantityOptionValidator()
) {

    var data by mutableStateOf(AucPostMainScreenState.TextOption())
        private set

    suspend fun refreshData() {
        // A null stored quantity becomes "", so an unset value is validated on the same path as
        // typed text.
        updateAndValidate(repository.bidQuantity?.toString().orEmpty())
    }

    suspend fun updateAndValidate(text: String) {
        // For empty or non-numeric text such as "3a", toIntOrNull gives null. The repository value
        // is then cleared, while the raw text is still shown and validated.
        val newQuantity: Int? = text.toIntOrNull()
        val result: ValidationResult = validator.validate(text)
        validationResultManager.putValidationResult(result)
        repository.bidQuantity = newQuantity
        // copy keeps any TextOption fields not listed here. The enabled flag is re-read from the
        // repository on every update.
        data = data.copy(
            text = text,
            enabled = repository.isEditableBidOption(),
            result = result
        )
    }
}
