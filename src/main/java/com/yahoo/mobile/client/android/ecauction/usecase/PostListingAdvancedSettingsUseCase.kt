/*
 * Produces the advanced-settings row state for the post-listing screen. refreshData validates the
 * repository's current post data and hands the result to the PostValidationResultManager. It then
 * publishes a TextOption that pairs a describer's generated text with that result as Compose
 * state. data stays null until refreshData first runs.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.ui.describer.AdvanceSettingRowDescriber
import com.yahoo.mobile.client.android.ecauction.validator.AutoPublishingDateValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator

class PostListingAdvancedSettingsUseCase(
    private val listingType: AucListingType,
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<AucPostDataUiModel> = AutoPublishingDateValidator(true)
) {

    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    /**
     * With the default AutoPublishingDateValidator(true), this row reports the auto-publishing
     * date check.
     */
    private fun validateData() = validator.validate(repository.getPostDataUiModel())

    suspend fun refreshData() {
        val validationResult = validateData()

        // The result goes to validationResultManager as well as into the row state built below.
        validationResultManager.putValidationResult(validationResult)

        // A new describer is built on every refresh, so the row text follows the post data as it
        // is at that call.
        val rowDescriber = AdvanceSettingRowDescriber(listingType, repository.getPostDataUiModel())

        // Each refresh replaces data with a fresh TextOption, so no field of the previous state
        // carries over.
        data = AucPostMainScreenState.TextOption(
            rowDescriber.generate(),
            result = validationResult
        )
    }
}
