/*
 * Builds the auto-closing date row for the post-listing screen. refreshData describes and
 * validates the repository's post data and records the validation result with
 * PostValidationResultManager. It then publishes a TextOption whose text comes from the describer,
 * whose enabled flag comes from repository.isEditableBidOption() and whose result comes from the
 * validator. By default the validator is an AutoClosingDateTimeValidator built from postActionType
 * with scheduling enabled.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.repository.AucPostMainScreenRepository
import com.yahoo.mobile.client.android.ecauction.ui.describer.AutoClosingDateTimeStatusDescriber
import com.yahoo.mobile.client.android.ecauction.validator.AutoClosingDateTimeValidator
import com.yahoo.mobile.client.android.ecauction.validator.PostValidationResultManager
import com.yahoo.mobile.client.android.ecauction.validator.Validator

class PostListingAutoClosingDateUseCase(
    private val listingType: AucListingType,
    private val postActionType: Int,
    private val repository: AucPostMainScreenRepository,
    private val validationResultManager: PostValidationResultManager,
    private val validator: Validator<AucPostDataUiModel> =
        AutoClosingDateTimeValidator(postActionType, true /* isPostScheduleEnabled */)
) {

    var data by mutableStateOf<AucPostMainScreenState.TextOption?>(null)
        private set

    suspend fun refreshData() {
        val rowDescriber =
            AutoClosingDateTimeStatusDescriber(listingType, repository.getPostDataUiModel())
        // getPostDataUiModel is called separately for the describer and the validator, and each
        // works on the model returned by its own call.
        val dataValidationResult = validator.validate(repository.getPostDataUiModel())

        validationResultManager.putValidationResult(dataValidationResult)

        // The first refresh creates the TextOption. Later refreshes copy the existing one, so any
        // TextOption fields other than text, enabled and result keep their earlier values.
        data = if (data == null) {
            AucPostMainScreenState.TextOption(
                rowDescriber.generate(),
                repository.isEditableBidOption(),
                dataValidationResult
            )
        } else {
            // data is non-null in this branch because the null case is handled above.
            data?.copy(
                text = rowDescriber.generate(),
                enabled = repository.isEditableBidOption(),
                result = dataValidationResult
            )
        }
    }
}
