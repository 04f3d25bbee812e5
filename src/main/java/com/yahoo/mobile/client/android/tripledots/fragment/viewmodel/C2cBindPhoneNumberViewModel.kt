/*
 * Loads the user's phone numbers from the API and turns those whose verifyResult passes valid()
 * into selectable options, plus an optional None option. The options, a footer state and a
 * button-enabled flag are exposed through LiveData. fetchPhoneInfo has to run first, because
 * updateSelected and updatePhoneNumber only act on the list it publishes. updateSelected moves the
 * single selection, and updatePhoneNumber sends the selected option to the server and publishes
 * the returned user. Failures in either coroutine show an error toast through showToastHandler,
 * when it is set, and are logged to the telemetry tracker.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberFooter
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberOption
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cPhoneVerify
import com.yahoo.mobile.client.android.tripledots.uimodel.valid
import kotlinx.coroutines.launch

/**
 * defaultPhoneNumber is used only to preselect a matching valid phone when the list is fetched.
 */
@Suppress("TooManyFunctions")
internal class C2cBindPhoneNumberViewModel(
    private val defaultPhoneNumber: String?,
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {

    /**
     * Holds the phone options in server order, followed by at most one None option.
     */
    private val _phoneNumbers = MutableLiveData<List<C2cBindPhoneNumberOption>>()
    val phoneNumbers: LiveData<List<C2cBindPhoneNumberOption>> = _phoneNumbers

    private val _footer = MutableLiveData<C2cBindPhoneNumberFooter>()
    val footer: LiveData<C2cBindPhoneNumberFooter> = _footer

    private val _updatePhoneResult = MutableLiveData<TDSImUser>()

    @Suppress("UnusedPrivateMember")
    val updatePhoneResult: LiveData<TDSImUser> = _updatePhoneResult

    /**
     * Starts false, so the confirm button stays disabled until a fetch or a user selection turns
     * it on.
     */
    private val _buttonEnable = MutableLiveData(false)
    val buttonEnable: LiveData<Boolean> = _buttonEnable

    @Suppress("TooGenericExceptionCaught")
    fun fetchPhoneInfo() {
        viewModelScope.launch {
            try {
                // A null response or a null phones list ends the coroutine without an error,
                // leaving the earlier LiveData values unchanged.
                val phoneInfoList = ApiClient.getC2cPhoneInfo()?.phones ?: return@launch

                val validPhoneInfoList = phoneInfoList.filter { it.verifyResult.valid() }

                // A valid phone equal to defaultPhoneNumber wins, otherwise the first PASSED
                // phone, otherwise -1 and nothing is selected. For example, with valid phones [A
                // PASSED, B unverified], a default of B gives 1 and a null default gives 0.
                val defaultPhoneInfoIndex = validPhoneInfoList
                    .indexOfFirst { it.phone == defaultPhoneNumber }
                    .takeIf { it >= 0 }
                    ?: validPhoneInfoList
                    .indexOfFirst { it.verifyResult == C2cPhoneVerify.PASSED }
                    .takeIf { it >= 0 }
                    ?: -1

                val phoneNumberOptions = validPhoneInfoList
                    .mapIndexed { index, phoneInfo ->
                        C2cBindPhoneNumberOption.PhoneNumber(
                            phoneInfo = phoneInfo,
                            isSelected = index == defaultPhoneInfoIndex
                        )
                    }

                // Show none checkbox if any of phone has passed verification
                val options = phoneInfoList
                    .any { it.verifyResult == C2cPhoneVerify.PASSED }
                    .takeIf { it }
                    ?.let { listOf(C2cBindPhoneNumberOption.None(isSelected = false)) }
                    .orEmpty()

                // The None check above runs over the unfiltered list, not the valid one, and the
                // None option is always created unselected.
                _phoneNumbers.value = mutableListOf<C2cBindPhoneNumberOption>()
                    .apply {
                        addAll(phoneNumberOptions)
                        addAll(options)
                    }

                // isNotValidPhone looks at the unfiltered list, while the add button compares the
                // count of valid options to the cap: 9 options show it, 10 hide it.
                _footer.value = C2cBindPhoneNumberFooter(
                    isNotValidPhone = phoneInfoList.isEmpty(),
                    isNotVerifyAnyPhone = phoneInfoList
                        .none { it.verifyResult == C2cPhoneVerify.PASSED },
                    showAddPhoneNumberBtn = phoneNumberOptions.size <
                        MAX_PHONE_NUMBER_DISPLAY_COUNT
                )

                // Only a preselected PASSED phone enables the button here. Because None is never
                // preselected, it cannot enable the button at this point.
                _buttonEnable.value = phoneNumberOptions.any {
                    it.isSelected &&
                        it.phoneInfo.verifyResult == C2cPhoneVerify.PASSED
                }
            } catch (t: Throwable) {
                // Any throwable shows the generic request-failed message. If no handler is set,
                // the failure is only logged.
                showToastHandler?.invoke(
                    R.string.tds_error_api_request_failed.string(),
                    TDSToastType.ERROR
                )
                telemetryTracker.logEvent(t)
            }
        }
    }

    /**
     * Read when a failure happens, so a handler set before the error is used.
     */
    var showToastHandler: ((String, TDSToastType) -> Unit)? = null

    @Suppress("TooGenericExceptionCaught")
    fun updatePhoneNumber() {
        // If no list has been fetched yet or nothing is selected, the method returns without
        // sending a request.
        val selected = _phoneNumbers.value?.firstOrNull { it.isSelected } ?: return
        viewModelScope.launch {
            try {
                when (selected) {
                    is C2cBindPhoneNumberOption.PhoneNumber -> _updatePhoneResult.value =
                        ApiClient.putUserPhone(
                            registerId = UserProfileRegistry.requireRegisterId(),
                            phone = selected.phoneInfo.phone
                        )

                    is C2cBindPhoneNumberOption.None -> {
                        // The register id is resolved before the delete call, so the delete is not
                        // sent if that lookup throws. The published user carries only the userId.
                        val registerId = UserProfileRegistry.requireRegisterId()
                        ApiClient.deleteUserPhone()
                        _updatePhoneResult.value = TDSImUser(userId = registerId)
                    }
                }
            } catch (t: Throwable) {
                showToastHandler?.invoke(
                    R.string.tds_error_api_request_failed.string(),
                    TDSToastType.ERROR
                )
                telemetryTracker.logEvent(t)
            }
        }
    }

    /**
     * Entries are matched by phone string rather than by identity, because the list is replaced
     * with copies on every change. An item that is not in the list leaves all state unchanged.
     */
    fun updateSelected(item: C2cBindPhoneNumberOption) {
        val prev = _phoneNumbers.value ?: return
        val prevList = prev.toMutableList()

        val selectedIndex = when (item) {
            is C2cBindPhoneNumberOption.None ->
                prevList.indexOfFirst { it is C2cBindPhoneNumberOption.None }

            is C2cBindPhoneNumberOption.PhoneNumber ->
                prevList.indexOfFirst {
                    it is C2cBindPhoneNumberOption.PhoneNumber &&
                        it.phoneInfo.phone == item.phoneInfo.phone
                }
        }

        if (selectedIndex >= 0) {
            // Rebuilds the list so that exactly one entry is selected.
            _phoneNumbers.value = prevList.mapIndexed { index, option ->
                when (option) {
                    is C2cBindPhoneNumberOption.None -> option.copy(isSelected = index == selectedIndex)
                    is C2cBindPhoneNumberOption.PhoneNumber -> option.copy(isSelected = index == selectedIndex)
                }
            }
            // Any matched choice enables the button, including None or an unverified phone.
            _buttonEnable.value = true
        }
    }

    private companion object {
        /**
         * Caps how many valid phone options can be listed before the add button is hidden.
         */
        private const val MAX_PHONE_NUMBER_DISPLAY_COUNT = 10
    }
}
