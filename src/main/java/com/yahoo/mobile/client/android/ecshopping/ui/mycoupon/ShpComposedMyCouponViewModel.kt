/*
 * Drives the my-coupons screen. Each query, load or reset call is routed to one of four coupon
 * repositories, chosen by a ShpCouponMode (UNUSED or USED) and by whether shopping or store
 * coupons are meant, and the repositories' StateFlows are handed back as they are. The class also
 * runs the redeem-by-code form: the typed code and a RedeemStatus live in two StateFlows, and
 * onRedeemButtonClicked passes the code to ShpRedeemCouponsUseCase, whose callbacks set the
 * status, clear the input and push messages onto a shared flow. The unused store repository's
 * cache observer is registered in init and unregistered in onCleared, so it lasts exactly as long
 * as the ViewModel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponMode
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUnusedShoppingCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUnusedStoreCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUsedShoppingCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpMyUsedStoreCouponsRepository
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository.ShpOnLoadCouponFailureListener
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.tracking.ShpMyCouponTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpRedeemCouponsUseCase

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ShpComposedMyCouponViewModel(private val redeemCouponsUseCase: ShpRedeemCouponsUseCase,
                                   private val unusedShoppingCouponsRepository: ShpMyUnusedShoppingCouponsRepository,
                                   private val usedShoppingCouponsRepository: ShpMyUsedShoppingCouponsRepository,
                                   private val unusedStoreCouponsRepository: ShpMyUnusedStoreCouponsRepository,
                                   private val usedStoreCouponsRepository: ShpMyUsedStoreCouponsRepository,
                                   val tracker: ShpMyCouponTracker
) :
    ViewModel() {
    /**
     * Starts empty. It is cleared after a press while Failed, or by the use case's updateInputText
     * callback; outside edits go through setUserInputCode.
     */
    private val _userInputCode = MutableStateFlow("")
    val userInputCode = _userInputCode.asStateFlow()

    /**
     * Starts at ReadyForRedeem. Loading blocks both input edits and button presses, while Failed
     * is turned back into ReadyForRedeem by the next edit or press.
     */
    private val _userInputRedeemStatus =
        MutableStateFlow<RedeemStatus>(RedeemStatus.ReadyForRedeem)
    val userInputRedeemStatus = _userInputRedeemStatus.asStateFlow()

    /**
     * Carries one-shot messages as pairs of text and an Int. With no replay, a message emitted
     * while nothing collects is dropped, and with collectors present emit suspends until they
     * receive it.
     */
    private val _fujiMessageSharedFlow = MutableSharedFlow<Pair<String, Int>>()
    val fujiMessageSharedFlow: SharedFlow<Pair<String, Int>> = _fujiMessageSharedFlow

    init {
        // Must stay paired with the unregister call in onCleared.
        unusedStoreCouponsRepository.registerCouponCacheObserver()
    }

    private fun setUserInputRedeemStatus(redeemStatus: RedeemStatus) {
        _userInputRedeemStatus.value = redeemStatus
    }

    /**
     * Failed emits its errorMessage with 1 and Retry emits its retryMessage with 3. Any other
     * status emits nothing. This is suspend because emit can wait for collectors.
     */
    private suspend fun showErrorMessageIfNeeded(redeemStatus: RedeemStatus) {
        when (redeemStatus) {
            is RedeemStatus.Failed -> {
                _fujiMessageSharedFlow.emit(Pair(redeemStatus.errorMessage, 1))
            }

            is RedeemStatus.Retry -> {
                _fujiMessageSharedFlow.emit(Pair(redeemStatus.retryMessage, 3))
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Returns the repository's own flow, so every caller asking for the same mode observes the
     * same list.
     */
    fun getShoppingCoupons(couponMode: ShpCouponMode): StateFlow<List<ShpCoupon>> {
        return when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedShoppingCouponsRepository.unusedCoupons
            }

            ShpCouponMode.USED -> {
                usedShoppingCouponsRepository.usedCoupons
            }
        }
    }

    fun getStoreCoupons(couponMode: ShpCouponMode): StateFlow<List<ShpStoreCoupon>> {
        return when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedStoreCouponsRepository.unusedCoupons
            }

            ShpCouponMode.USED -> {
                usedStoreCouponsRepository.usedCoupons
            }
        }
    }

    fun getTotalUnusedShoppingCouponCounts(): StateFlow<Int> {
        return unusedShoppingCouponsRepository.couponCounts
    }

    fun isContainSupplierCoupon(): StateFlow<Boolean> {
        return unusedShoppingCouponsRepository.isContainSupplierCoupon
    }

    fun isShoppingCouponEmpty(couponMode: ShpCouponMode): StateFlow<Boolean> {
        return when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedShoppingCouponsRepository.isShoppingCouponEmpty
            }

            ShpCouponMode.USED -> {
                usedShoppingCouponsRepository.isShoppingCouponEmpty
            }
        }
    }

    fun isShoppingCouponFinishLoading(couponMode: ShpCouponMode): StateFlow<Boolean> {
        return when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedShoppingCouponsRepository.isFinishedLoading
            }

            ShpCouponMode.USED -> {
                usedShoppingCouponsRepository.isFinishedLoading
            }
        }
    }

    fun isStoreCouponEmpty(couponMode: ShpCouponMode): StateFlow<Boolean> {
        return when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedStoreCouponsRepository.isStoreCouponEmpty
            }

            ShpCouponMode.USED -> {
                usedStoreCouponsRepository.isStoreCouponEmpty
            }
        }
    }

    fun isStoreCouponFinishLoading(couponMode: ShpCouponMode): StateFlow<Boolean> {
        return when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedStoreCouponsRepository.isFinishedLoading
            }

            ShpCouponMode.USED -> {
                usedStoreCouponsRepository.isFinishedLoading
            }
        }
    }

    /**
     * The load runs in viewModelScope and is cancelled when the ViewModel is cleared.
     * loadShoppingCouponsIfEmpty, by contrast, calls its repository directly on the caller's
     * thread.
     */
    fun loadShoppingCoupons(couponMode: ShpCouponMode) {
        viewModelScope.launch {
            when (couponMode) {
                ShpCouponMode.UNUSED -> {
                    unusedShoppingCouponsRepository.loadCoupons()
                }

                ShpCouponMode.USED -> {
                    usedShoppingCouponsRepository.loadCoupons()
                }
            }
        }
    }


    fun loadShoppingCouponsIfEmpty(couponMode: ShpCouponMode) {
        when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedShoppingCouponsRepository.loadCouponsIfEmpty()
            }

            ShpCouponMode.USED -> {
                usedShoppingCouponsRepository.loadCouponsIfEmpty()
            }
        }
    }

    /**
     * Only USED starts a load here; unused store coupons are loaded through
     * loadStoreCouponsIfEmpty.
     */
    fun loadStoreCoupons(couponMode: ShpCouponMode) {
        viewModelScope.launch {
            when (couponMode) {
                ShpCouponMode.USED -> {
                    usedStoreCouponsRepository.loadCoupons()
                }

                ShpCouponMode.UNUSED -> {
                    // Do nothing
                }
            }
        }
    }

    fun loadStoreCouponsIfEmpty(couponMode: ShpCouponMode) {
        viewModelScope.launch {
            when (couponMode) {
                ShpCouponMode.UNUSED -> {
                    unusedStoreCouponsRepository.loadCouponsIfEmpty()
                }

                ShpCouponMode.USED -> {
                    usedStoreCouponsRepository.loadCouponsIfEmpty()
                }
            }
        }
    }

    /**
     * Undoes the registration made in init before the base class finishes clearing.
     */
    override fun onCleared() {
        unusedStoreCouponsRepository.unregisterCouponCacheObserver()
        super.onCleared()
    }

    /**
     * A press has three outcomes. While Loading it is ignored. While Failed it acts as a reset,
     * clearing the code and returning to ReadyForRedeem without sending anything. Otherwise it
     * sends the current code. Example: a failed attempt leaves Failed, the first press resets the
     * form, and a second press after typing a new code sends that code.
     */
    fun onRedeemButtonClicked(showSuccessUI: (ShpCoupon) -> Unit) {
        // Ignore all operation when loading
        if (userInputRedeemStatus.value is RedeemStatus.Loading) {
            return
        }

        // When you want to retry redeem. The redeem code and status should reset.
        if (userInputRedeemStatus.value is RedeemStatus.Failed) {
            setUserInputCode("")
            setUserInputRedeemStatus(RedeemStatus.ReadyForRedeem)
            return
        }

        // The code is read once, when the coroutine starts. The status is set before any message
        // is emitted, so collectors of the message already see the new status. updateInputText
        // writes the flow directly and so skips setUserInputCode's Loading guard, which lets the
        // input clear while a request is in flight.
        viewModelScope.launch {
            redeemCouponsUseCase.requestRedeem(
                inputCode = userInputCode.value,
                updateRedeemResultState = { redeemStatus ->
                    setUserInputRedeemStatus(redeemStatus)
                    showErrorMessageIfNeeded(redeemStatus)
                },
                updateInputText = { _userInputCode.value = "" },
                showSuccessUI = showSuccessUI
            )
        }
    }

    /**
     * All four repositories are reset one after another, in the listed order, within a single
     * coroutine.
     */
    fun refreshAllData() {
        viewModelScope.launch {
            unusedShoppingCouponsRepository.reset()
            usedShoppingCouponsRepository.reset()
            unusedStoreCouponsRepository.reset()
            usedStoreCouponsRepository.reset()
        }
    }

    /**
     * Resets without launching, so this runs synchronously on the caller's thread.
     */
    fun refreshShoppingCoupons(couponMode: ShpCouponMode) {
        when (couponMode) {
            ShpCouponMode.UNUSED -> {
                unusedShoppingCouponsRepository.reset()
            }

            ShpCouponMode.USED -> {
                usedShoppingCouponsRepository.reset()
            }
        }
    }

    /**
     * Unlike refreshShoppingCoupons, the reset runs inside a coroutine launched in viewModelScope.
     */
    fun refreshStoreCoupons(couponMode: ShpCouponMode) {
        viewModelScope.launch {
            when (couponMode) {
                ShpCouponMode.UNUSED -> {
                    unusedStoreCouponsRepository.reset()
                }

                ShpCouponMode.USED -> {
                    usedStoreCouponsRepository.reset()
                }
            }
        }
    }

    /**
     * Has the same effect as refreshShoppingCoupons(UNUSED).
     */
    fun refreshUnusedShoppingCoupons() {
        unusedShoppingCouponsRepository.reset()
    }

    /**
     * Passes null to the same three repositories that setOnLoadCouponFailureListener fills, so the
     * two calls cover the same set.
     */
    fun removeAllOnLoadCouponFailureListeners() {
        unusedShoppingCouponsRepository.setOnLoadCouponFailureListener(null)
        usedShoppingCouponsRepository.setOnLoadCouponFailureListener(null)
        usedStoreCouponsRepository.setOnLoadCouponFailureListener(null)
    }

    /**
     * The one listener instance is handed to both shopping repositories and to the used store
     * repository.
     */
    fun setOnLoadCouponFailureListener(listener: ShpOnLoadCouponFailureListener) {
        unusedShoppingCouponsRepository.setOnLoadCouponFailureListener(listener)
        usedShoppingCouponsRepository.setOnLoadCouponFailureListener(listener)
        usedStoreCouponsRepository.setOnLoadCouponFailureListener(listener)
    }

    /**
     * Example: with status Failed and input "A", the status becomes ReadyForRedeem and the code
     * becomes "A". During Loading the same call changes neither value.
     */
    fun setUserInputCode(userInput: String) {
        // Ignore all operation when loading
        if (userInputRedeemStatus.value is RedeemStatus.Loading) {
            return
        }

        // When Redeem failed. And we mutate the redeem code, need to set status to ReadyForRedeem.
        if (userInputRedeemStatus.value is RedeemStatus.Failed) {
            setUserInputRedeemStatus(RedeemStatus.ReadyForRedeem)
        }
        _userInputCode.value = userInput
    }

    companion object {
        /**
         * create ignores modelClass and always builds this ViewModel, cast unchecked to T. Each
         * create call makes a new use case from the acquire-coupon repository. The tracker
         * defaults to a new ShpMyCouponTracker made when provideFactory is called.
         */
        fun provideFactory(
            repository: ShpAcquireCouponRepository,
            unusedShoppingCouponsRepository: ShpMyUnusedShoppingCouponsRepository,
            usedShoppingCouponsRepository: ShpMyUsedShoppingCouponsRepository,
            unusedStoreCouponRepository: ShpMyUnusedStoreCouponsRepository,
            usedStoreCouponRepository: ShpMyUsedStoreCouponsRepository,
            myCouponTracker: ShpMyCouponTracker = ShpMyCouponTracker()
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ShpComposedMyCouponViewModel(
                    redeemCouponsUseCase = ShpRedeemCouponsUseCase.create(repository),
                    unusedShoppingCouponsRepository = unusedShoppingCouponsRepository,
                    usedShoppingCouponsRepository = usedShoppingCouponsRepository,
                    unusedStoreCouponsRepository = unusedStoreCouponRepository,
                    usedStoreCouponsRepository = usedStoreCouponRepository,
                    tracker = myCouponTracker
                ) as T
        }
    }
}
