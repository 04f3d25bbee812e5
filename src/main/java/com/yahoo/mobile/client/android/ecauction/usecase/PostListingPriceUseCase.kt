/*
 * Manages the listing's price field. When the product has no specs, the stored price is validated
 * and shown as a text option. When the product has specs, the field is hidden by clearing the
 * state and dropping the result stored under "PriceOptionValidator". Each edit is normalised with
 * originalPrice, validated and registered, then saved to the repository and the state.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.PriceOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.libs.ecmix.utils.originalPrice

class PostListingPriceUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<String?> = PriceOptionValidator()
) {
    /**
     * Null means the price field is not shown: either before the first refresh or while the
     * product has specs.
     */
    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    suspend fun refreshData() {
        val specs = repository.product?.specs
        if (specs.isNullOrEmpty()) {
            // A missing price is treated as an empty string. The empty callback means a refresh
            // never reports a price change.
            updateAndValidate(repository.price.orEmpty()) {}
        } else {
            // the category has specs, so the price is calculated rather than entered by users
            validationResultManager.removeValidationResult("PriceOptionValidator")
            data = null
        }
    }

    suspend fun updateAndValidate(text: String, onPriceChanged: () -> Unit) {
        // The normalised value, not the raw text, is what gets validated, compared and stored.
        val selected = text.originalPrice()
        val valResult = validator.validate(input = selected)
        validationResultManager.putValidationResult(valResult)
        // The callback fires only when the normalised price differs from the stored one. It runs
        // before the repository is updated, so it still sees the old price.
        if (repository.price != selected) {
            onPriceChanged()
        }
        repository.price = selected
        // The first edit creates a new TextOption and later edits copy the existing one.
        data = data?.copy(text = selected, result = valResult)
            ?: AucPostMainScreenState.TextOption(text = selected, result = valResult)
    }
}
