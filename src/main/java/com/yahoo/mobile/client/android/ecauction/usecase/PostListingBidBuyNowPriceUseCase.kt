/*
 * Manages the buy-now price field of a bid listing. refreshData reads the stored buy-now price and
 * quantity, then calls updateAndValidate. That method normalizes the text with originalPrice,
 * stores it, validates repository.bidPrice, records the result in PostValidationResultManager and
 * publishes a TextOption. data stays null until the first of these calls.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.validator.BidBuyNowPriceOptionValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator
import com.yahoo.mobile.client.android.libs.ecmix.utils.originalPrice

class PostListingBidBuyNowPriceUseCase(
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<AucPostDataModel.Bid.Price?> = BidBuyNowPriceOptionValidator()
) {

    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    suspend fun refreshData() {
        val value = repository.bidBuyNowPrice
        val quantity = repository.bidQuantity
        // The field is enabled only for a quantity of exactly 1 with an editable bid option. For
        // example, a quantity of null or 2 disables it even when the option is editable.
        val isEnable = quantity != null && quantity == 1 && repository.isEditableBidOption()

        updateAndValidate(text = value, enabled = isEnable)
    }

    /**
     * enabled defaults to true, so a call that passes only text stores the price.
     */
    suspend fun updateAndValidate(text: String?, enabled: Boolean = true) {
        val originalPrice = text.originalPrice()

        // When the field is disabled, the stored buy-now price is set to null, yet the field text
        // below still shows originalPrice.
        repository.bidBuyNowPrice = if (enabled) originalPrice else null

        // Validation runs after the write above and checks repository.bidPrice, not the entered
        // text.
        val dataValidationResult = validator.validate(repository.bidPrice)

        validationResultManager.putValidationResult(dataValidationResult)

        // The first call creates the TextOption. Later calls copy it, replacing only text, enabled
        // and result.
        this.data = if (null == this.data) {
            AucPostMainScreenState.TextOption(originalPrice, enabled, dataValidationResult)
        } else {
            this.data!!.copy(
                text = originalPrice,
                enabled = enabled,
                result = dataValidationResult
            )
        }
    }
}
