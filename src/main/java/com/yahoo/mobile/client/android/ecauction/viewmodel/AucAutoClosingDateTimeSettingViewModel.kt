package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.usecase.AutoClosingDateTimeSettingUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.AutoRepublishUseCase
import com.yahoo.mobile.client.android.ecauction.usecase.BidAutoExtensionUseCase
import com.yahoo.mobile.client.android.ecauction.validator.ValidationResult
import com.yahoo.mobile.client.android.ecauction.validator.ViolationCause
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * API <br></br>
 * | Function | Return Type | Description |
 * |---|---|---|
 * | onAutoClosingInstantChange() | Unit | set and validate the auto closing time |
 * | getAutoClosingInstant() | Instant? | get the auto closing time |
 * | getAutoClosingInstantValidRange() | Pair<Instant, Instant> | get the time range that the auto closing time can be selected from |
 * |---|---|---|
 * | getAutoDateTimeErrorMessage() | String? | return the error message for auto closing date time if there is an invalid auto closing date time |
 * | isAutoClosingEnabled() | Boolean | check whether auto closing is enabled for bid listings |
 * |---|---|---|
 * | onConfirmButtonClick() | Unit | form validation that will handle 2 cases<br></br>
 * 1. correct form: onValidated is invoked <br></br>
 * 2. incorrect form with error message <br></br>
 * |
 * | inputErrorWarningEventFlow | ViolationCause | error message emitted when there is an invalid auto closing date time |
 * | confirmButtonEnabledFlow | Boolean | to control whether 確定 button is enabled |
 */
class AucAutoClosingDateTimeSettingViewModel(
    private val autoClosingInstantSettingUseCase: AutoClosingDateTimeSettingUseCase,
    private val autoRepublishUseCase: AutoRepublishUseCase,
    private val bidAutoExtensionUseCase: BidAutoExtensionUseCase
) : ViewModel() {

    /**
     * With no replay, a warning emitted while nothing collects is lost, not delivered later.
     */
    private val _inputErrorWarningFlow = MutableSharedFlow<ViolationCause>()
    val inputErrorWarningEventFlow: SharedFlow<ViolationCause> = _inputErrorWarningFlow.asSharedFlow()

    private val _confirmButtonEnabledFlow = MutableSharedFlow<Boolean>()
    val confirmButtonEnabledFlow: SharedFlow<Boolean> = _confirmButtonEnabledFlow.asSharedFlow()

    /**
     * Emits from a coroutine so the non-suspending validation callbacks can publish the result
     * without blocking.
     */
    private fun handleConfirmButtonActivated(isValid: Boolean) {
        viewModelScope.launch {
            _confirmButtonEnabledFlow.emit(isValid)
        }
    }

    private fun handleInputErrorWarning(result: ValidationResult) {
        // Only failures that carry a message are emitted; a valid result sends nothing here, so
        // clearing a shown warning relies on confirmButtonEnabledFlow.
        if (!result.isValid && result.errorMessage != null) {
            viewModelScope.launch {
                _inputErrorWarningFlow.emit(
                    ViolationCause(result.errorMessage)
                )
            }
        }
    }

    fun getAutoClosingInstant(): Instant? = autoClosingInstantSettingUseCase.data

    fun onAutoClosingInstantChange(instant: Instant?) {
        autoClosingInstantSettingUseCase.updateAndValidateData(instant) {
            handleInputErrorWarning(it)
            handleConfirmButtonActivated(it.isValid)
        }
    }

    fun getAutoClosingInstantValidRange(): Pair<Instant, Instant> = autoClosingInstantSettingUseCase.getAutoClosingInstantValidRange()

    fun getAutoDateTimeErrorMessage(): String? {
        return autoClosingInstantSettingUseCase.validationService.getViolationErrorMessage("AutoClosingDateTimeValidator")
    }

    /**
     * Always asks about BID listings, matching the listing type the factory passes to the use
     * case.
     */
    fun isAutoClosingEnabled(): Boolean = autoClosingInstantSettingUseCase.isAutoClosingEnabled(AucListingType.BID)

    fun isAutoRepublishChecked(): Boolean = autoRepublishUseCase.data

    fun onAutoRePublishCheckedChange(checked: Boolean) {
        autoRepublishUseCase.enableAutoRepublish(checked)
    }

    fun isAutoRepublishEditable(): Boolean = autoRepublishUseCase.isEditable()

    fun isBidAutoExtensionEditable(): Boolean = bidAutoExtensionUseCase.isEditable()

    fun isBidAutoExtendedChecked(): Boolean = bidAutoExtensionUseCase.data

    fun onBidAutoExtensionCheckedChange(checked: Boolean) {
        bidAutoExtensionUseCase.enableBidAutoExtension(checked)
    }

    /**
     * Runs onValidated only when every result from validateInput is valid.
     */
    fun onConfirmButtonClick(onValidated: () -> Unit) {
        autoClosingInstantSettingUseCase.clearListingData()
        // Starts true, so onValidated also runs when no result is reported before the check below.
        var isAllFieldsValid = true

        autoClosingInstantSettingUseCase.validateInput {
            handleInputErrorWarning(it)
            handleConfirmButtonActivated(it.isValid)
            // Once any result is invalid, later valid results cannot set this back to true.
            isAllFieldsValid = isAllFieldsValid && it.isValid
        }

        if (isAllFieldsValid) {
            onValidated()
        }
    }

    /**
     * The warning shows when either auto republish or bid auto extension is locked.
     */
    fun shouldShowUneditableWarning(): Boolean {
        return !isAutoRepublishEditable() || !isBidAutoExtensionEditable()
    }
}
