/*
 * Holds the UI state of a coupon list screen's filter, counter and redeem-code section. Each value
 * lives in a private mutable flow and is exposed read-only, plus a SharedFlow of message and
 * number pairs for one-off notices. The redeem status gates input. While it is Loading, typing and
 * redeem clicks are ignored, and after Failed, typing or clicking returns it to ReadyForRedeem. A
 * redeem click launches a coroutine that passes the current code to the use case, which reports
 * status, input text and success back through callbacks. Instances come from the companion
 * factory, which builds the use case from a repository.
 */
package com.yahoo.mobile.client.android.ecshopping.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpRedeemCouponsUseCase

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ShpMyCouponListViewModel(private val redeemCouponsUseCase: ShpRedeemCouponsUseCase) : ViewModel() {

    /**
     * Starts at 0; selectFilter stores any Int without a range check.
     */
    private val _selectedFilterIndex = MutableStateFlow(0)
    private val _isFilterDropdownVisible = MutableStateFlow(false)
    private val _couponCounts = MutableStateFlow(0)
    private val _isCounterTextVisible = MutableStateFlow(false)

    private val _userInputCode = MutableStateFlow("")

    private val _userInputRedeemStatus = MutableStateFlow<RedeemStatus>(RedeemStatus.ReadyForRedeem)

    /**
     * Created with default settings (no replay, no extra buffer), so emit suspends until current
     * collectors take the value, and a value emitted with no collectors is lost.
     */
    private val _fujiMessageSharedFlow = MutableSharedFlow<Pair<String, Int>>()

    val selectedFilterIndex: StateFlow<Int> = _selectedFilterIndex.asStateFlow()
    val isFilterDropdownVisible: StateFlow<Boolean> = _isFilterDropdownVisible.asStateFlow()
    val couponCounts: StateFlow<Int> = _couponCounts.asStateFlow()
    val isCounterTextVisible: StateFlow<Boolean> = _isCounterTextVisible.asStateFlow()

    val userInputCode: StateFlow<String> = _userInputCode.asStateFlow()
    val userInputRedeemStatus: StateFlow<RedeemStatus> = _userInputRedeemStatus.asStateFlow()

    val fujiMessageSharedFlow: SharedFlow<Pair<String, Int>> = _fujiMessageSharedFlow

    fun selectFilter(index: Int) {
        _selectedFilterIndex.value = index
    }

    fun setCounterTextVisible(isVisible: Boolean) {
        _isCounterTextVisible.value = isVisible
    }

    fun setCouponCounts(counts: Int) {
        _couponCounts.value = counts
    }

    fun setFilterDropdownVisible(isVisible: Boolean) {
        _isFilterDropdownVisible.value = isVisible
    }

    fun setUserInputCode(userInput: String) {

        // The Loading check comes first, so input during a request is dropped outright rather than
        // clearing a status.
        if (userInputRedeemStatus.value is RedeemStatus.Loading) {
            // Cannot input user code while API is calling
            return
        }

        // A new edit after a failure starts a fresh attempt: status Failed, user types "A", so the
        // status becomes ReadyForRedeem and the code becomes "A".
        if (userInputRedeemStatus.value is RedeemStatus.Failed) {
            setUserInputRedeemStatus(RedeemStatus.ReadyForRedeem)
        }

        _userInputCode.value = userInput
    }

    internal fun setUserInputRedeemStatus(redeemStatus: RedeemStatus) {
        _userInputRedeemStatus.value = redeemStatus
    }

    /**
     * Failed emits its errorMessage paired with 1, Retry emits its retryMessage paired with 3, and
     * any other status emits nothing; suspending because emit may wait for collectors.
     */
    internal suspend fun showErrorMessageIfNeeded(redeemStatus: RedeemStatus) {
        if (redeemStatus is RedeemStatus.Failed) {
            _fujiMessageSharedFlow.emit(redeemStatus.errorMessage to 1)
        } else if (redeemStatus is RedeemStatus.Retry) {
            _fujiMessageSharedFlow.emit(redeemStatus.retryMessage to 3)
        }
    }


    /**
     * Redeem button in redeem section on coupon list page
     */
    fun onRedeemButtonClicked(showSuccessUI: ((ShpCoupon) -> Unit)) {

        if (userInputRedeemStatus.value is RedeemStatus.Loading) {
            // API is being triggered, ignore the new click event
            return
        }

        if (userInputRedeemStatus.value is RedeemStatus.Failed) {
            // Retry, simply reset UI
            setUserInputCode("")
            // setUserInputCode("") already saw Failed and switched the status to ReadyForRedeem
            // before clearing the code; no request is sent on this click.
            setUserInputRedeemStatus(RedeemStatus.ReadyForRedeem)
            return
        }

        // Reached for any status other than Loading or Failed; viewModelScope cancels the request
        // when the ViewModel is cleared. The status callback sets the state before emitting the
        // message, so collectors of the message already see the new status.
        viewModelScope.launch {

            // The code is read once, here. updateInputText writes _userInputCode directly because
            // setUserInputCode ignores writes while the status is Loading.
            redeemCouponsUseCase.requestRedeem(
                inputCode = userInputCode.value,
                updateRedeemResultState = { redeemStatus ->
                    setUserInputRedeemStatus(redeemStatus)
                    showErrorMessageIfNeeded(redeemStatus)
                },
                updateInputText = { inputText ->
                    _userInputCode.value = inputText
                },
                showSuccessUI = showSuccessUI
            )

        }
    }

    companion object {

        /**
         * provide viewModel's Factory
         * Cannot provide ViewModel itself
         */
        fun provideFactory(
            repository: ShpAcquireCouponRepository
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

            // Ignores modelClass and always returns this ViewModel type, building a new use case
            // on each create call.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val redeemCouponsUseCase = ShpRedeemCouponsUseCase.create(repository)
                @Suppress("UNCHECKED_CAST")
                return ShpMyCouponListViewModel(redeemCouponsUseCase) as T
            }
        }
    }
}
