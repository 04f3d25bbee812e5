/*
 * Checks a coupon code the user typed, sends it to the repository for redemption and reports the
 * outcome through callbacks supplied by the caller. requestRedeem filters codes by length.
 * requestRemoteRedeem makes the call and handles failures and 429 throttling responses, and
 * mapRedeemStatus turns a decoded redeem status into UI state. The instance keeps retryRedeemCount
 * between calls, so one throttling response with code 2077 triggers a single silent re-request.
 * The state callback suspends, so callers must invoke requestRedeem from a coroutine.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.coupons

import com.yahoo.mobile.client.android.ecshopping.composable.RedeemStatus
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemCouponResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemStatuses
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The retry counter lives on the instance, so a reused instance carries it from one code to the
 * next, while a new instance starts at zero.
 */
class ShpRedeemCouponsUseCase(private val repository: ShpAcquireCouponRepository) {
    /**
     * Counts silent retries for error code 2077. At 0 the next 2077 re-requests; at 1 it reports
     * Retry instead.
     */
    private var retryRedeemCount = 0

    /**
     * Example: "" returns without calling any callback. "AB" (length 2) or a 21-character code
     * yields Failed with the coupon-not-found text and no network call. "SPRING10" (length 8) goes
     * remote.
     */
    suspend fun requestRedeem(
        inputCode: String,
        updateRedeemResultState: suspend (RedeemStatus) -> Unit,
        updateInputText: (String) -> Unit,
        showSuccessUI: (ShpCoupon) -> Unit,
    ) {
        // Resolved once up front so the same text serves both the length failure and the general
        // failure passed down.
        val couponNotFound = string(R.string.shp_coupon_redeem_failed_coupon_not_found)
        when (inputCode.length) {
            // Empty input leaves the current state untouched; no Failed is emitted.
            0 -> return
            // The range is inclusive, so lengths 3 and 20 both pass.
            !in 3..20 -> {
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = couponNotFound,
                    )
                )
                return
            }
            else -> {
                requestRemoteRedeem(
                    inputCode = inputCode,
                    generalErrorText = couponNotFound,
                    updateRedeemResultState = updateRedeemResultState,
                    updateInputText = updateInputText,
                    showSuccessUI = showSuccessUI,
                )
            }
        }
    }

    /**
     * Emits Loading first, then one final state. On the 2077 retry the recursive call emits its
     * own Loading before its result.
     */
    private suspend fun requestRemoteRedeem(
        inputCode: String,
        generalErrorText: String,
        updateRedeemResultState: suspend (RedeemStatus) -> Unit,
        updateInputText: (String) -> Unit,
        showSuccessUI: (ShpCoupon) -> Unit,
    ) {
        updateRedeemResultState(RedeemStatus.Loading)

        // Any exception thrown by the repository becomes a null response, which is then handled
        // like a missing payload.
        val response = runCatching {
            repository.redeemCoupon(
                inputCode,
            )
        }.getOrNull()

        val data: ShpRedeemCouponResponse? = response?.data
        // A null response and a response with null data both end in the general failure text.
        if (data == null) {
            updateRedeemResultState(RedeemStatus.Failed(generalErrorText))
            return
        }

        // UNKNOWN means the payload gave no recognised status, so the error details of the
        // response decide the message.
        when (data.getRedeemResultStatus()) {
            ShpRedeemStatuses.UNKNOWN -> {
                // Only the first entry of the errors list is examined. A missing list, entry or
                // status gives null and falls to the general failure.
                when (response?.errors?.firstOrNull()?.extensions?.response?.status) {
                    429 -> {
                        // Among 429 errors, 2078 maps to the limit-exceeded text and 2077 to the
                        // retry path. Other codes get the general error.
                        when (response.errors?.firstOrNull()?.extensions?.response?.body?.error?.code) {
                            2078 -> {
                                updateRedeemResultState(
                                    RedeemStatus.Failed(
                                        errorMessage = string(R.string.shp_coupon_redeem_failed_limit_exceeded),
                                    )
                                )
                            }
                            2077 -> {
                                // Trace: the first 2077 at count 0 sets the count to 1 and
                                // recurses. If that also returns 2077, Retry is emitted and the
                                // count goes back to 0, so the user's next attempt again gets one
                                // silent retry. If the retried request fails in another way, the
                                // count stays at 1, and the next 2077 on this instance reports
                                // Retry at once.
                                if (retryRedeemCount == 0) {
                                    retryRedeemCount += 1
                                    requestRemoteRedeem(
                                        inputCode,
                                        generalErrorText,
                                        updateRedeemResultState,
                                        updateInputText,
                                        showSuccessUI,
                                    )
                                } else {
                                    updateRedeemResultState(
                                        RedeemStatus.Retry(
                                            retryMessage = string(R.string.shp_coupon_redeem_failed_too_many_redeem),
                                        )
                                    )
                                    retryRedeemCount = 0
                                }
                            }
                            else -> {
                                updateRedeemResultState(RedeemStatus.Failed(generalErrorText))
                            }
                        }
                    }
                    else -> {
                        updateRedeemResultState(RedeemStatus.Failed(generalErrorText))
                    }
                }
            }
            else -> {
                // Every recognised status is handed over here; the coupon may be null.
                mapRedeemStatus(
                    redeemStatuses = data.getRedeemResultStatus(),
                    coupon = data.getCoupon(),
                    updateRedeemResultState = updateRedeemResultState,
                    updateInputText = updateInputText,
                    showSuccessUI = showSuccessUI,
                )
            }
        }
    }

    /**
     * Maps each known status to a message, with several statuses sharing one text. Only REDEEMED
     * touches the input field or the retry counter.
     */
    private suspend fun mapRedeemStatus(
        redeemStatuses: ShpRedeemStatuses,
        coupon: ShpCoupon?,
        updateRedeemResultState: suspend (RedeemStatus) -> Unit,
        updateInputText: (String) -> Unit,
        showSuccessUI: (ShpCoupon) -> Unit,
    ) {
        when (redeemStatuses) {
            ShpRedeemStatuses.REDEEMED -> {
                // Restores the retry budget so a later throttle gets its silent retry again.
                retryRedeemCount = 0
                // The field is cleared and the success UI shown before the state returns to
                // ReadyForRedeem. A null coupon skips the success UI but still resets the form.
                updateInputText("")
                coupon?.let(showSuccessUI)
                updateRedeemResultState(RedeemStatus.ReadyForRedeem)
            }
            ShpRedeemStatuses.CAMPAIGN_NOT_FOUND,
            ShpRedeemStatuses.COUPON_NOT_FOUND,
            ShpRedeemStatuses.COUPON_EXPIRED,
            -> {
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = string(R.string.shp_coupon_redeem_failed_campaign_not_found),
                    )
                )
            }
            ShpRedeemStatuses.LIMIT_EXCEEDED -> {
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = string(R.string.shp_coupon_redeem_failed_limit_exceeded),
                    )
                )
            }
            ShpRedeemStatuses.ALREADY_REDEEMED,
            ShpRedeemStatuses.COUPON_ALREADY_ACQUIRED,
            -> {
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = string(R.string.shp_coupon_redeem_failed_already_redeemed),
                    )
                )
            }
            ShpRedeemStatuses.COUPON_LIMIT_EXCEEDED -> {
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = string(R.string.shp_coupon_redeem_failed_coupon_limit_exceeded),
                    )
                )
            }
            ShpRedeemStatuses.NO_MATCHING_DEVICE_TAG -> {
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = string(R.string.shp_coupon_redeem_failed_no_matching_device_tag),
                    )
                )
            }
            // Reported as Retry rather than Failed, because the code may become redeemable later.
            ShpRedeemStatuses.COUPON_TOO_EARLY -> {
                updateRedeemResultState(
                    RedeemStatus.Retry(
                        retryMessage = string(R.string.shp_coupon_redeem_failed_coupon_too_early),
                    )
                )
            }
            else -> {
                // Any status not listed above reuses the device-tag message.
                updateRedeemResultState(
                    RedeemStatus.Failed(
                        errorMessage = string(R.string.shp_coupon_redeem_failed_no_matching_device_tag),
                    )
                )
            }
        }
    }

    /**
     * Plain factory around the constructor; each call gives a new instance with its own retry
     * counter at zero.
     */
    companion object {
        fun create(repository: ShpAcquireCouponRepository): ShpRedeemCouponsUseCase =
            ShpRedeemCouponsUseCase(repository)
    }
}
