/*
 * Tracks whether a listing publishes immediately or at a scheduled instant, holding the choice in
 * Compose state so readers of data recompose on change. At construction the state is seeded from
 * the repository's stored auto-on date/time string. Each update writes the instant to the
 * repository first and then replaces the state. updateData also runs the
 * "AutoPublishingDateValidator" on the repository's post model and passes the result to a callback
 * before the state changes.
 */
package com.yahoo.mobile.client.android.ecauction.usecase

import androidx.compose.runtime.mutableStateOf
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.PublishingType
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.PublishInstantUtil
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService
import org.threeten.bp.Instant

class PublishingInstantSettingUseCase(
    val postType: Int,
    private val repository: AdvancedSettingRepository,
    private val validationService: ValidationService<AucPostDataUiModel>
) {
    /**
     * Each subclass fixes publishingType, so the type and the instant stay paired, and the
     * immediate case always carries a null instant.
     */
    sealed class Data(
        val publishDateInstant: Instant?,
        val publishingType: PublishingType,
    )

    class ImmediatePublishing() : Data(
        publishDateInstant = null,
        publishingType = PublishingType.IMMEDIATE,
    )

    class SchedulePublishing(
        instant: Instant?,
    ) : Data(
        publishDateInstant = instant,
        publishingType = PublishingType.AUTO,
    )

    /**
     * Starts as immediate until init replaces it from the repository; setData is the only writer
     * afterwards.
     */
    private val dataState = mutableStateOf<Data>(ImmediatePublishing())
    val data: Data
        get() = dataState.value

    init {
        // A null or empty stored string means immediate publishing; any other string becomes a
        // scheduled instant parsed by AucInstantUtil.getInstantOrNow.
        dataState.value = repository.getAutoOnDateTime()?.let {
            if (it.isNotEmpty()) {
                SchedulePublishing(AucInstantUtil.getInstantOrNow(it))
            } else {
                ImmediatePublishing()
            }
        } ?: ImmediatePublishing()
    }

    private fun setData(data: Data) {
        dataState.value = data
    }

    /**
     * Editing is blocked only when postType is 2 and the item status is neither CLOSE nor NEW; any
     * other postType is always editable.
     */
    fun isEditable(): Boolean =
        postType != 2
                || repository.getItemStatus() == AucListingItemStatus.CLOSE
                || repository.getItemStatus() == AucListingItemStatus.NEW

    fun updateData(
        instant: Instant?,
        onValidationResult: (ValidationResult) -> Unit = {},
    ) {
        // The repository must be updated before validation so the validator sees the new instant
        // in postDataUiModel; the state becomes scheduled whatever the result, even for a null
        // instant.
        repository.updateAutoPublishingInstant(instant = instant)
        onValidationResult(
            validationService.checkValidation(
                "AutoPublishingDateValidator",
                repository.postDataUiModel
            )
        )
        setData(SchedulePublishing(instant))
    }

    fun updatePublishingType(publishingType: PublishingType) {
        when (publishingType) {
            PublishingType.IMMEDIATE -> {
                setData(ImmediatePublishing())
                repository.updateAutoPublishingInstant(instant = null)
            }

            PublishingType.AUTO -> {
                // An instant that is already held is kept; coming from immediate it is null, so
                // the default is the current time truncated to minutes plus minDurationOffset,
                // e.g. 10:07:42 becomes 10:07 plus the offset.
                val publishingAt = data.publishDateInstant ?: (AucInstantUtil.getInstantNowTruncatedToMinutes() + PublishInstantUtil.minDurationOffset)
                setData(SchedulePublishing(publishingAt))
                repository.updateAutoPublishingInstant(publishingAt)
            }

            else -> {}
        }
    }
}
