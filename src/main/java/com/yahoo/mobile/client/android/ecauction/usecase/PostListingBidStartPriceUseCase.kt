/*
 * Manages the bid start price field. The input is normalised with originalPrice, validated as a
 * string, and the result is registered with the shared validation manager. Only after that is the
 * normalised text written to the repository and published as Compose state, which stays null until
 * the first update.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.BidStartPriceOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.libs.ecmix.utils.originalPrice

class PostListingBidStartPriceUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<String> = BidStartPriceOptionValidator()
) {

    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    suspend fun refreshData() {
        // Refreshing sends the stored start price back through normal validation, so the
        // repository value is re-checked each time.
        updateAndValidate(repository.bidStartPrice)
    }

    suspend fun updateAndValidate(text: String?) {
        // orEmpty makes null input, or a null originalPrice outcome, become "", so the validator
        // and repository always get a non-null string.
        val new: String = text.originalPrice().orEmpty()
        val result: ValidationResult = validator.validate(new)
        validationResultManager.putValidationResult(result)
        repository.bidStartPrice = new
        // The first call creates the TextOption; later calls copy it so fields not set here are
        // kept.
        data = data?.copy(
            text = new,
            enabled = repository.isEditableBidOption(),
            result = result
        ) ?: AucPostMainScreenState.TextOption(
            text = new,
            enabled = repository.isEditableBidOption(),
            result = result
        )
    }
}
