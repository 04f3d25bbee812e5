/*
 * Manages the bid reserve price field. Each update normalises the text with originalPrice, stores
 * it in the repository, then validates the repository's bidPrice and registers the result with the
 * shared validation manager. The result is exposed as Compose state that stays null until the
 * first update.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.BidReservePriceOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.libs.ecmix.utils.originalPrice

class PostListingBidReservePriceUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<AucPostDataModel.Bid.Price?> = BidReservePriceOptionValidator()
) {

    /**
     * Null until refreshData or updateAndValidate runs for the first time.
     */
    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    suspend fun refreshData() {
        updateAndValidate(repository.bidReservePrice)
    }

    suspend fun updateAndValidate(text: String?) {
        // originalPrice is applied to the possibly null input, and orEmpty turns a null outcome
        // into "". The stored and shown text is therefore never null.
        val new: String = text.originalPrice().orEmpty()
        repository.bidReservePrice = new
        // Unlike the start price and quantity flows, the repository is written before validation.
        // The validator receives repository.bidPrice, not the entered string.
        val result: ValidationResult = validator.validate(repository.bidPrice)
        validationResultManager.putValidationResult(result)
        // On the first call data is null, so the elvis branch builds a fresh TextOption. Later
        // calls copy the existing one to keep its other fields.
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
