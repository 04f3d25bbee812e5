/*
 * Pages acquirable coupons into a LiveData of Result batches, builds UI items for single coupons
 * or coupons looked up by id using the user's targeting, and runs a redeem-code input held in
 * Compose state. Paging state (currentOffset, totalCount, ignoreCampaignId) is shared by
 * getAcquirableCoupons and hasMore, so setIgnoreCampaign and setOffset take effect only on
 * requests made after they are called. The redeem flow is gated by the RedeemStatus in
 * redeemCouponEditTextState: updateUserInput and onRedeemButtonClicked check it first, and the
 * redeem use case reports back through callbacks that update the state and push error messages to
 * the shared flow.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel

import android.content.Context

import androidx.annotation.IntRange
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpGetAcquirableCouponsUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpRedeemCouponsUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ShpAcquireCouponViewModel(
    private val repository: ShpAcquireCouponRepository,
    private val getAcquirableCouponsUseCase: ShpGetAcquirableCouponsUseCase,
    private val redeemCouponsUseCase: ShpRedeemCouponsUseCase,
) : ViewModel() {

    companion object {
        /**
         * One ShpAcquireCouponRepositoryImpl is created and passed to both the view model and the
         * redeem use case, so both work against the same repository instance.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val shpAcquireCouponRepositoryImpl = ShpAcquireCouponRepositoryImpl()
                ShpAcquireCouponViewModel(
                    shpAcquireCouponRepositoryImpl,
                    ShpGetAcquirableCouponsUseCase.create(),
                    ShpRedeemCouponsUseCase.create(shpAcquireCouponRepositoryImpl)
                )
            }
        }
    }

    @IntRange(from = 0)
    private var currentOffset: Int = 0
    /**
     * -1 means no page has returned yet; hasMore treats it as more being available.
     */
    private var totalCount: Int = -1
    /**
     * A null value is sent to the use case as an empty string.
     */
    private var ignoreCampaignId: String? = null

    /**
     * Non-null only while a page request runs; it is cleared on completion so the next loadMore
     * can start another.
     */
    private var acquirableCouponsJob: Job? = null
    private val _acquireCouponsLiveData = MutableLiveData<Result<List<ShpAcquireCouponItem>>>()
    val acquireCouponsLiveData: LiveData<Result<List<ShpAcquireCouponItem>>>
        get() = _acquireCouponsLiveData

    /**
     * Each pair holds message text and an integer code: 1 for a failed redeem and 3 for a retry.
     * With no replay, a message emitted while nobody collects is dropped.
     */
    private val _fujiMessageSharedFlow: MutableSharedFlow<Pair<String, Int>> = MutableSharedFlow()

    val fujiMessageSharedFlow: SharedFlow<Pair<String, Int>>
        get() = _fujiMessageSharedFlow

    val redeemCouponInputText: MutableState<String> = mutableStateOf("")
    val redeemCouponEditTextState:  MutableState<RedeemStatus> = mutableStateOf(RedeemStatus.ReadyForRedeem)

    private fun getAcquirableCoupons() {
        // Skips overlapping requests, so repeated loadMore calls during a load do not advance the
        // offset twice.
        if (acquirableCouponsJob?.isCompleted == false) {
            return
        }
        acquirableCouponsJob = viewModelScope.launch {
            try {
                // Requests pages of 20. totalCount is taken only from the first response, and the
                // offset grows by 20 whatever the page actually held.
                val newAcquireCoupons = getAcquirableCouponsUseCase(ignoreCampaignId.orEmpty(), currentOffset, 20)

                if (totalCount == -1) {
                    totalCount = newAcquireCoupons.totalCount
                }
                currentOffset += 20
                _acquireCouponsLiveData.value = Result.success(newAcquireCoupons.acquireCouponItems)
            } catch (e: Throwable) {
                _acquireCouponsLiveData.value = Result.failure(e)
            }
        }.apply {
            invokeOnCompletion {
                acquirableCouponsJob = null
            }
        }
    }

    /**
     * Only Failed and Retry produce a message; every other status emits nothing.
     */
    private suspend fun showErrorMessageIfNeeded(redeemStatus: RedeemStatus) {
        when (redeemStatus) {
            is RedeemStatus.Failed ->
                _fujiMessageSharedFlow.emit(
                    Pair(
                        redeemStatus.errorMessage,
                        1
                    )
                )
            is RedeemStatus.Retry ->
                _fujiMessageSharedFlow.emit(
                        Pair(
                            redeemStatus.retryMessage,
                            3
                        )
                    )

            else -> { }
        }
    }

    suspend fun acquireCoupon(campaignId: String, viewCode: String? = null): ShpAcquireCouponStatus? {
        return repository.acquireCoupon(campaignId, viewCode)
    }

    /**
     * Retrieve the detail information of the acquired coupon.
     */
    suspend fun getAcquiredCoupon(
        context: Context,
        campaignId: String,
    ): ShpAcquireCouponItem? {
        // Returns null when the campaign is not among the user's acquired coupons.
        val newCoupons = repository.getAcquiredCoupons().coupons.find { it.campaignId == campaignId }
            ?: return null
        // Falls back to ShpUserTargeting.NOT_FOUND when no targeting is available.
        val userTargeting = ShpShoppingClient.instance.getUserTargeting() ?: ShpUserTargeting.NOT_FOUND
        return ShpAcquireCouponItem.from(context, newCoupons, userTargeting)
    }

    @Throws(Exception::class)
    suspend fun getCoupon(coupon: ShpCoupon): ShpAcquireCouponItem {
        // Wraps the one coupon in a list with both counts set to 1, so the first element of the
        // transformed list is this coupon's item.
        val couponListResult = ShpCouponList(arrayListOf(coupon), 1, 1)
        val allAcquiredCoupons = repository.getAcquiredCoupons()
        val userTargeting = ShpShoppingClient.instance.getUserTargeting() ?: ShpUserTargeting.NOT_FOUND
        return ShpAcquireCouponItem.transformToUIModel(
            couponListResult,
            allAcquiredCoupons,
            userTargeting
        )[0]
    }

    suspend fun getCouponsByIds(vararg campaignIds: String): List<ShpAcquireCouponItem> {
        val couponListResult = repository.getCouponsByIds(*campaignIds)
        val allAcquiredCoupons = repository.getAcquiredCoupons()
        val userTargeting = ShpShoppingClient.instance.getUserTargeting() ?: ShpUserTargeting.NOT_FOUND
        return ShpAcquireCouponItem.transformToUIModel(
            couponListResult,
            allAcquiredCoupons,
            userTargeting
        )
    }

    /**
     * Returns true when a page load was started or skipped because one is running. When nothing is
     * left, it posts an empty success so observers see the end of the list.
     */
    fun loadMore(): Boolean {
        if (hasMore()) {
            getAcquirableCoupons()
        } else {
            _acquireCouponsLiveData.postValue(Result.success(emptyList()))
            return false
        }
        return true
    }

    fun onRedeemButtonClicked(showSuccessDialog: (ShpCoupon) -> Unit) {
        // Clicks are ignored while a redeem is in progress.
        if (redeemCouponEditTextState.value is RedeemStatus.Loading) return

        // In the Failed state the button clears the input and resets the state instead of
        // redeeming.
        if (redeemCouponEditTextState.value is RedeemStatus.Failed) {
            redeemCouponInputText.value = ""
            redeemCouponEditTextState.value = RedeemStatus.ReadyForRedeem
            return
        }

        // The use case reads the current input and reports progress through the callbacks. Each
        // status change is written to the edit-text state and may emit an error message.
        viewModelScope.launch {
            redeemCouponsUseCase.requestRedeem(
                redeemCouponInputText.value,
                updateRedeemResultState = { newStatus ->
                    redeemCouponEditTextState.value = newStatus
                    showErrorMessageIfNeeded(newStatus)
                },
                updateInputText = { newText ->
                    redeemCouponInputText.value = newText
                },
                showSuccessUI = showSuccessDialog
            )
        }
    }

    fun stopFetchCoupons() {
        // Cancelling triggers the completion handler, which clears the job reference.
        acquirableCouponsJob?.cancel()
    }

    fun updateUserInput(code: String) {
        if (redeemCouponEditTextState.value is RedeemStatus.Loading) {
            return
        }

        // Editing after a failure or retry prompt returns the field to ReadyForRedeem.
        if (redeemCouponEditTextState.value is RedeemStatus.Failed
            || redeemCouponEditTextState.value is RedeemStatus.Retry) {
            redeemCouponEditTextState.value = RedeemStatus.ReadyForRedeem
        }

        redeemCouponInputText.value = code
    }

    @Throws(Exception::class)
    suspend fun getCoupon(campaignId: String, viewCode: String? = null): ShpAcquireCouponItem {
        // Indexing the first item throws if the transform yields an empty list, which the @Throws
        // annotation declares.
        val couponListResult = repository.getCoupon(campaignId, viewCode)
        val allAcquiredCoupons = repository.getAcquiredCoupons()
        val userTargeting = ShpShoppingClient.instance.getUserTargeting() ?: ShpUserTargeting.NOT_FOUND
        return ShpAcquireCouponItem.transformToUIModel(
            couponListResult,
            allAcquiredCoupons,
            userTargeting
        )[0]
    }

    private fun hasMore(): Boolean {
        // For example, with totalCount 45 the offsets go 0, 20, 40, and then 60; since 60 is not
        // below 45, loading stops.
        return totalCount == -1 || currentOffset < totalCount
    }

    /**
     * Ignore the campaign
     * @param campaignId ignore the campaign id
     */
    fun setIgnoreCampaign(campaignId: String) {
        ignoreCampaignId = campaignId
    }

    /**
     * Only the offset changes; totalCount keeps whatever value was recorded from the first
     * response.
     */
    fun setOffset(@IntRange(from = 0) offset: Int) {
        this.currentOffset = offset
    }
}
