/*
 * Backs the advanced-setting screen of a listing post: each field's getters and change handlers
 * pass straight through to one per-setting use case, and the repository supplies item status and
 * post data. Change handlers hand the use case a callback, and every validation result comes back
 * through handleValidationResults. That method sends a toast message and the confirm-button state
 * over two shared flows. The flows are built with no replay, so a value emitted while nothing
 * collects is dropped. The confirm click clears listing data first and then validates the whole
 * post model, calling the caller's callback only when validation passes.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.PreOrderShipmentDateType
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.PublishingType
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.ShipmentDateType
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.repository.AdvancedSettingRepository
import com.yahoo.mobile.client.android.ecauction.usecase.AutoClosingDateTimeSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.MaxPurchaseQuantityLimitSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.MinPurchaseQuantityLimitSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.MinRatingLimitIndexSelectionUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.NegativeRatingLimitIndexSelectionUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PresaleShippingSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.PublishingInstantSettingUseCase
import com.yahoo.mobile.client.android.ecauction.validator.AucValidatorManager
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.ValidationService
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * postType defaults to 1, and only the value 2 matters, in shouldShowNoModificationWarning. The
 * auto-closing use case may be null, so every auto-closing method has a fallback instead of
 * failing.
 */
class AucPostAdvancedSettingViewModel(
    val postType: Int = 1,
    private val itemType: AucListingType = AucListingType.BASIC,
    val repository: AdvancedSettingRepository,
    val validationService: ValidationService<AucPostDataUiModel>,
    val publishingInstantSettingUseCase: PublishingInstantSettingUseCase,
    val presaleSippingSettingUseCase: PresaleShippingSettingUseCase,
    val autoClosingInstantSettingUseCase: AutoClosingDateTimeSettingUseCase? = null,
    val maxQuantityLimitSettingUseCase: MaxPurchaseQuantityLimitSettingUseCase,
    val minQuantityLimitSettingUseCase: MinPurchaseQuantityLimitSettingUseCase,
    val negativeRatingLimitSettingUseCase: NegativeRatingLimitIndexSelectionUseCase,
    val minRatingLimitIndexSelectionUseCase: MinRatingLimitIndexSelectionUseCase
) : ViewModel() {

    /**
     * Both ranges are read from the use cases once, when the ViewModel is built; the selected
     * indices below are positions in these arrays.
     */
    val negativeRatingRange: Array<String> = negativeRatingLimitSettingUseCase.negativeRatingRange
    val minRatingLimitRange: Array<String> = minRatingLimitIndexSelectionUseCase.minRatingLimitRange

    private val _validationErrorToastFlow = MutableSharedFlow<String>()
    val validationErrorToastFlow = _validationErrorToastFlow.asSharedFlow()

    private val _confirmButtonEnabledFlow = MutableSharedFlow<Boolean>()
    val confirmButtonEnabledFlow = _confirmButtonEnabledFlow.asSharedFlow()

    /**
     * True only when all three hold: postType 2, a BID listing, and a repository status of SHELVE.
     * The status is fetched again on each call through the listingItemStatus getter.
     */
    fun shouldShowNoModificationWarning(): Boolean {
        return postType == 2 &&
            itemType == AucListingType.BID &&
            listingItemStatus == AucListingItemStatus.SHELVE
    }

    fun isAutoPublishingEnabled(): Boolean {
        return publishingInstantSettingUseCase.isEditable()
    }

    fun isShipmentSettingEditable(): Boolean {
        return presaleSippingSettingUseCase.isEditable()
    }

    /**
     * A getter, so it is not cached and always reflects the repository's current status.
     */
    private val listingItemStatus: AucListingItemStatus get() = repository.getItemStatus()

    fun shouldShowPurchaseLimit() =
        itemType == AucListingType.BASIC

    fun getPublishingType() = publishingInstantSettingData.publishingType

    fun getAutoPublishingInstant() = publishingInstantSettingData.publishDateInstant

    fun onPublishingTypeChange(publishingType: PublishingType) {
        publishingInstantSettingUseCase.updatePublishingType(publishingType)
    }

    /**
     * The use case reports a single result, which is wrapped in a list so it goes through the same
     * toast and button handling as the other fields.
     */
    fun onAutoPublishingInstantChange(instant: Instant?) {
        publishingInstantSettingUseCase.updateData(instant) {
            handleValidationResults(listOf(it))
        }
    }

    fun shouldShowAutoClosingDate(): Boolean {
        return itemType == AucListingType.BASIC
    }

    fun isAutoClosingEnabled(): Boolean {
        // The use case is asked about BASIC listings; with no use case, auto-closing is reported
        // as disabled.
        return autoClosingInstantSettingUseCase?.isAutoClosingEnabled(AucListingType.BASIC)
            ?: false
    }

    fun getAutoClosingInstant() = autoClosingInstantSettingUseCase?.data

    /**
     * With no use case, both ends are the same current instant, giving a range of zero length.
     */
    fun getAutoClosingInstantValidRange(): Pair<Instant, Instant> {
        return autoClosingInstantSettingUseCase?.getAutoClosingInstantValidRange()
            ?: Instant.now() to Instant.now()
    }

    /**
     * Looks up the message stored under the "AutoClosingDateTimeValidator" tag, the same lookup
     * getViolationErrorMessageOrNull does with any tag.
     */
    fun getAutoDateTimeErrorMessageOrNull() =
        validationService.getViolationErrorMessage("AutoClosingDateTimeValidator")

    fun onAutoClosingInstantChange(instant: Instant?) {
        autoClosingInstantSettingUseCase?.updateAndValidateData(instant) {
            handleValidationResults(listOf(it))
        }
    }

    /**
     * Clearing passes null through the normal change path, so the cleared value is still validated
     * and the button state updated.
     */
    fun onClearClosingDateActionClick() {
        onAutoClosingInstantChange(null)
    }

    fun onPreOrderShipmentDateTypeChange(type: PreOrderShipmentDateType) {
        presaleSippingSettingUseCase.changePresaleShipmentDateType(type)
    }

    fun onShipmentDateTypeChange(type: ShipmentDateType) {
        presaleSippingSettingUseCase.changeShipmentDateType(type)
    }

    fun getMinPurchaseLimit(): String {
        return minQuantityLimitSettingUseCase.data
    }

    fun getMaxPurchaseLimit(): String {
        return maxQuantityLimitSettingUseCase.data
    }

    fun getShipmentDateType() = presaleSippingSettingUseCase.shipmentDateType

    fun getEstimatedShipmentInstant() = presaleSippingSettingUseCase.estimatedShipmentDate

    fun getAfterDaysShipmentDate() = presaleSippingSettingUseCase.afterDaysShipmentDate

    fun onEstimatedDateChange(instant: Instant) {
        presaleSippingSettingUseCase.updateAndValidateEstimatedDate(instant) {
            handleValidationResults(listOf(it))
        }
    }

    fun onAfterDaysChange(days: String) {
        presaleSippingSettingUseCase.updateAndValidateAfterDays(days) {
            handleValidationResults(listOf(it))
        }
    }

    fun getPresaleInstantValidRange() = presaleSippingSettingUseCase.getPresaleInstantValidRange()

    fun getPreOrderShipmentDateType() = presaleSippingSettingUseCase.preOrderShipmentDateType

    fun onMinPurchaseLimitChange(minPurchaseLimit: String) {
        minQuantityLimitSettingUseCase.updateAndValidateData(minPurchaseLimit) {
            handleValidationResults(listOf(it))
        }
    }

    /**
     * Both the new max and the existing min are validated, and the two results are handled
     * together: one toast and one button update. For example, one failure from each gives the
     * several-fields message rather than two single-field toasts.
     */
    fun onMaxPurchaseLimitChange(maxPurchaseLimit: String) {

        val results = mutableListOf<ValidationResult>()
        maxQuantityLimitSettingUseCase.updateAndValidateData(maxPurchaseLimit) {
            results.add(it)
        }
        minQuantityLimitSettingUseCase.validateData {
            results.add(it)
        }
        handleValidationResults(results)
    }

    /**
     * A getter, so publishing type and instant are always read from the use case's current data.
     */
    private val publishingInstantSettingData get() = publishingInstantSettingUseCase.data

    fun getSelectedNegativeRatingIndex(): Int {
        return negativeRatingLimitSettingUseCase.selectedIndex
    }

    fun onSelectedNegativeRatingChange(index: Int) {
        negativeRatingLimitSettingUseCase.updateData(index)
    }

    fun getSelectedMinRatingLimitIndex(): Int {
        return minRatingLimitIndexSelectionUseCase.selectedIndex
    }

    fun onSelectedMinRatingLimitChange(index: Int) {
        minRatingLimitIndexSelectionUseCase.updateData(index)
    }

    /**
     * Counts only Failure results. With 0 failures nothing is emitted, with 1 the one-field
     * message is used, and with 2 or more the several-fields message is used.
     */
    private fun handleValidationErrorToast(results: List<ValidationResult>) {
        val errorCount = results.filterIsInstance<ValidationResult.Failure>().size
        if (errorCount == 0) {
            // nothing todo
            return
        }

        val errorMessage = if (errorCount == 1) {
            string(R.string.auc_one_fields_error)
        } else {
            string(R.string.auc_some_fields_error)
        }

        // emit suspends, so it runs in viewModelScope; the launch is cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch {
            _validationErrorToastFlow.emit(errorMessage)
        }
    }

    private fun handleConfirmButtonActivated(isValid: Boolean) {
        viewModelScope.launch {
            _confirmButtonEnabledFlow.emit(isValid)
        }
    }

    /**
     * Returns the same value it emits on the button flow, which lets onConfirmButtonClick use it
     * as the pass/fail gate.
     */
    private fun handleValidationResults(validationResults: List<ValidationResult>): Boolean {
        handleValidationErrorToast(validationResults)

        // Takes the first result whose isValid is false and enables the button unless that result
        // is a Failure. An empty list, or one where every result is valid, gives null, which is
        // not a Failure, so the button is enabled.
        val isButtonActivated = validationResults.firstOrNull { !it.isValid } !is ValidationResult.Failure

        handleConfirmButtonActivated(isButtonActivated)

        return isButtonActivated
    }

    fun onConfirmButtonClick(onValidated: () -> Unit) {
        // Ensure list item is not dirty before proceeding
        repository.clearListingDataIfNeeded()
        // Validation runs on repository.postDataUiModel only after the clear, so it checks the
        // data as it stands after clearing. A failure emits the toast and the disabled state and
        // skips onValidated.
        if (handleValidationResults(validationService.checkValidations(repository.postDataUiModel))) {
            onValidated()
        }
    }

    /**
     * Returns the violation message recorded by validationService under the given tag, or null.
     */
    fun getViolationErrorMessageOrNull(tag: String): String? {
        return validationService.getViolationErrorMessage(tag)
    }

    /**
     * Fixes AucValidatorManager's type parameter to AucPostDataUiModel and adds nothing of its
     * own.
     */
    class AucAdvancedSettingValidatorManager : AucValidatorManager<AucPostDataUiModel>()

    companion object {
        /**
         * A constant identifying this ViewModel by its class name.
         */
        const val TAG = "AucPostAdvancedSettingViewModel"
    }
}
