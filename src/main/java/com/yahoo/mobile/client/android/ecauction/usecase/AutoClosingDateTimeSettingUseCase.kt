/*
 * Keeps the auto-closing instant as Compose state, seeded at construction from the stored value in
 * AdvancedSettingRepository. When nothing is stored and the listing is BID, it computes a default
 * from the publish instant. The constructor registers the validator under
 * "AutoClosingDateTimeValidator", and validateInput looks it up by that same string. Edits go to
 * the repository first, then validation runs against repository.postDataUiModel, and the state is
 * updated last.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.strategy.AutoClosingDateTimeFieldEditableStrategy
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.AutoClosingInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PublishInstantUtil
import com.yahoo.mobile.client.android.ecauction.validator.AutoClosingDateTimeValidator
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService

import org.threeten.bp.Instant

/**
 * This class is used to manage the data change of AutoClosingDate&TimeSetting
 */
class AutoClosingDateTimeSettingUseCase(
    val postType: Int = 1,
    val listingType: AucListingType = AucListingType.BASIC,
    val validationService: ValidationService<AucPostDataUiModel>,
    val repository: AdvancedSettingRepository
) {

    /**
     * Outside code can only read this state. Writes go through the constructor or
     * updateAndValidateData, which also write the repository.
     */
    var data by mutableStateOf<Instant?>(null)
        private set

    init {
        // This key must match the string used in validateInput, or the lookup there will not find
        // this validator.
        validationService.addValidation(
            "AutoClosingDateTimeValidator",
            AutoClosingDateTimeValidator(postType)
        )

        val autoClosingDateTime = repository.getAutoOffDateTime()

        // A null or empty stored value falls through. For listing types other than BID, data then
        // stays null.
        if (!autoClosingDateTime.isNullOrEmpty()) {
            data = AucInstantUtil.getInstantOrNow(autoClosingDateTime)
        } else if (listingType == AucListingType.BID) {
            // Only the upper bound of the range is kept, so a BID listing defaults to the latest
            // allowed closing instant.
            val (_, end) = AutoClosingInstantUtil.getAutoClosingInstantValidRange(
                listingType = listingType,
                baseInstant =
                PublishInstantUtil.calculateInstantForPublishing(
                    repository.postDataUiModel
                )
            )
            // The default is written back so that repository.postDataUiModel holds it too, and
            // later validation checks it.
            repository.updateAutoClosingInstant(end)

            data = end
        }
    }

    fun clearListingData() {
        repository.clearListingDataIfNeeded()
    }

    /**
     * This is recomputed from the current post data on every call, so changing the publish time
     * moves the range.
     */
    fun getAutoClosingInstantValidRange(): Pair<Instant, Instant> {
        return AutoClosingInstantUtil.getAutoClosingInstantValidRange(
            listingType = listingType,
            baseInstant =
            PublishInstantUtil.calculateInstantForPublishing(
                repository.postDataUiModel
            )
        )
    }

    fun isAutoClosingEnabled(
        itemType: AucListingType
    ): Boolean {
        // The strategy is picked from the itemType argument, not from the listingType property.
        return AutoClosingDateTimeFieldEditableStrategy.of(itemType).checkEditable(
            postType = postType,
            itemStatus = repository.postDataUiModel.status
        )
    }

    fun updateAndValidateData(
        data: Instant?,
        onValidationResult: (ValidationResult) -> Unit
    ) {
        // The repository is written before validating because the check reads
        // repository.postDataUiModel, not the argument.
        repository.updateAutoClosingInstant(data)
        validateInput(onValidationResult)

        this.data = data
    }

    fun validateInput(
        onValidationResult: (ValidationResult) -> Unit
    ) {
        val validationResult =
            validationService.checkValidation("AutoClosingDateTimeValidator", repository.postDataUiModel)
        // The result is handed to the callback, not returned.
        onValidationResult(validationResult)
    }
}
