/*
 * Turns a bid's state into status text, shows the toast that follows a bid, and routes failed bid
 * requests to a message alert, a toast or the shared error handler. Both text builders start from
 * a highest-or-not choice, then let each later condition overwrite the earlier result, so the last
 * matching rule wins. Errors arrive either as a Throwable, which is unpacked into a list of
 * ECError, or as that list directly, and the first error code in it decides the path. Tracking
 * data for bid errors is built here and handed to ErrorHandleUtils.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.Instant
import retrofit2.HttpException

object BidUtils {
    /**
     * Thresholds and increments are declared in level pairs L1 to L6: the thresholds rise from 500
     * to 20000 and the paired increments from 30 to 1000.
     */
    const val PRICE_THRESHOLD_L1 = 500
    const val BIDDING_INCREASE_30 = 30

    const val PRICE_THRESHOLD_L2 = 1000
    const val BIDDING_INCREASE_50 = 50

    const val PRICE_THRESHOLD_L3 = 2000
    const val BIDDING_INCREASE_100 = 100

    const val PRICE_THRESHOLD_L4 = 5000
    const val BIDDING_INCREASE_300 = 300

    const val PRICE_THRESHOLD_L5 = 10000
    const val BIDDING_INCREASE_500 = 500

    const val PRICE_THRESHOLD_L6 = 20000
    const val BIDDING_INCREASE_1000 = 1000

    /**
     * Holds the listing id under the key "pid" and becomes part of the tracking data passed to the
     * error handler.
     */
    fun getBidErrorTrackData(errorSource: String, listingId: String): JSONObject {
        return JSONObject().apply {
            try {
                put("pid", listingId)
            } catch (e: JSONException) {
                e.toString()
            }
        }
    }

    /**
     * Overwrites the text in this order: highest or not, below reserve, seller cancelled, winner
     * or ended without winning, and last multi-quantity highest. With isBidTypeMatters false, auto
     * bids get the same single-price text as manual bids instead of the panel text that shows both
     * last and max price.
     */
    fun getStatusDesc(provider: BidInfoProvider, isBidTypeMatters: Boolean = true): String {
        val lastBidPrice = provider.lastBidPrice
        val maxBidPrice = provider.maxBidPrice

        // orEmpty turns a null from price() into an empty argument, so a missing price still
        // yields a string.
        var resultDesc =
            if (provider.isBidHighest) {
                if (provider.isAutoBid && isBidTypeMatters) {
                    string(
                        R.string.auc_bid_status_highest_bidder_panel,
                        lastBidPrice.price().orEmpty(),
                        maxBidPrice.price().orEmpty(),
                    )
                } else {
                    string(
                        R.string.auc_bid_status_highest_bidder,
                        lastBidPrice.price().orEmpty(),
                    )
                }
            } else {
                string(
                    R.string.auc_bid_status_not_highest_bidder,
                    lastBidPrice.price().orEmpty(),
                )
            }

        if (provider.isBidLowerThanReserved) {
            resultDesc =
                if (provider.isAutoBid && isBidTypeMatters) {
                    string(
                        R.string.auc_bid_status_not_exceed_reserve_price_panel,
                        lastBidPrice.price().orEmpty(),
                        maxBidPrice.price().orEmpty(),
                    )
                } else {
                    string(
                        R.string.auc_bid_status_not_exceed_reserve_price,
                        lastBidPrice.price().orEmpty(),
                    )
                }
        }
        if (provider.isBidCancelled) {
            resultDesc = string(R.string.auc_bid_status_seller_cancelled, lastBidPrice.price().orEmpty())
        }
        // A null endInstant never counts as ended, and a winner skips the ended check, so only a
        // non-winner whose auction has ended gets the not-won text.
        if (provider.isBidWinner) {
            resultDesc = string(R.string.auc_bid_status_winner, lastBidPrice.price().orEmpty())
        } else if (provider.endInstant?.isBefore(Instant.now()) == true) {
            resultDesc = string(R.string.auc_bid_status_not_win, lastBidPrice.price().orEmpty())
        }
        // Runs last, so it overrides even the winner and not-won text. For example, a highest,
        // uncancelled multi-quantity bid that has won still shows the multi-quantity line, with
        // winQuantity shown as 0 when it is null.
        if (provider.isMultiQuantity && provider.isBidHighest && !provider.isBidCancelled) {
            resultDesc =
                if (provider.isAutoBid && isBidTypeMatters) {
                    string(
                        R.string.auc_bid_status_multi_quantity_highest_panel,
                        lastBidPrice.price().orEmpty(),
                        maxBidPrice.price().orEmpty(),
                        provider.winQuantity ?: 0,
                    )
                } else {
                    string(
                        R.string.auc_bid_status_multi_quantity_highest,
                        lastBidPrice.price().orEmpty(),
                        provider.winQuantity ?: 0,
                    )
                }
        }
        return resultDesc
    }

    /**
     * An HttpException's response is parsed by ApiClient's getErrors; a null response passes a
     * null list on to the list overload. Any other Throwable skips the tracking data and goes
     * straight to generic handling.
     */
    suspend fun handleMessageAlertError(
        error: Throwable,
        activity: FragmentActivity,
        errorSource: String,
        listingId: String,
        messageAlertUtils: MessageAlertUtils?,
    ) {
        when (error) {
            is ApiRequestException -> {
                handleMessageAlertError(error.errors, activity, errorSource, listingId, messageAlertUtils)
            }

            is HttpException -> {
                handleMessageAlertError(
                    error.response()?.let { with(ApiClient) { it.getErrors() } }, activity, errorSource, listingId,
                    messageAlertUtils,
                )
            }

            else -> {
                ErrorHandleUtils.errorHandling(error, activity, errorSource)
            }
        }
    }

    /** After a bid from the older item screen: the bid-success toast for the listing's bid, if it has one. */
    @JvmStatic
    fun onBidSuccess(productDetail: ECProductDetail?) {
        // A null detail or a null bid shows no toast.
        productDetail?.bid?.let { showBidSuccessToast(BidInfoProvider.of(it)) }
    }

    /**
     * Shows nothing unless the provider is valid and the last bid price is above zero; otherwise
     * resultDesc stays empty and the check below skips the toast.
     */
    fun showBidSuccessToast(provider: BidInfoProvider) {
        val lastBidPrice = provider.lastBidPrice
        val resultDesc =
            if (provider.isValid && lastBidPrice != null && lastBidPrice > 0) {
                when {
                    provider.isBidHighest -> {
                        string(R.string.auc_bid_toast_status_highest_bidder)
                    }

                    else -> {
                        string(R.string.auc_bid_toast_status_not_highest_bidder)
                    }
                }.let {
                    // Unlike getStatusDesc, the reserve text takes the raw lastBidPrice rather
                    // than a price() string, and there is no multi-quantity stage. For example, a
                    // highest bid that is below reserve, not cancelled, not a winner and not ended
                    // gives the reserve toast.
                    if (provider.isBidLowerThanReserved) {
                        string(R.string.auc_bid_toast_status_not_exceed_reserve_price, lastBidPrice)
                    } else {
                        it
                    }
                }.let {
                    if (provider.isBidCancelled) {
                        string(R.string.auc_bid_toast_status_seller_cancelled)
                    } else {
                        it
                    }
                }.let {
                    if (provider.isBidWinner) {
                        string(R.string.auc_bid_toast_status_winner)
                    } else if (provider.endInstant?.isBefore(Instant.now()) == true) {
                        string(R.string.auc_bid_toast_status_not_win)
                    } else {
                        it
                    }
                }
            } else {
                ""
            }
        if (resultDesc.isNotEmpty()) {
            resultDesc.showToast(
                duration = ToastDuration.Medium,
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0),
            )
        }
    }

    /**
     * coroutineScope makes this call wait for the item lookup launched below, so the caller
     * resumes only after that lookup's toast or fallback has run.
     */
    suspend fun handleMessageAlertError(
        errors: List<ECError>?,
        activity: FragmentActivity,
        errorSource: String,
        listingId: String,
        messageAlertUtils: MessageAlertUtils?,
    ) = coroutineScope {
        val errorCode = ErrorHandleUtils.getFirstErrorCode(errors)

        // Built for every code, even when the message alert path does not use it.
        val errorTrackData =
            ErrorHandleUtils.getTrackData(
                "Bidding unknown track",
                getBidErrorTrackData(errorSource, listingId),
            )

        when (errorCode) {
            "18310002",
            "18310003",
            "18340006",
            "104033",
            "104034",
            -> {
                // A null messageAlertUtils sends these five codes to the generic handler with the
                // tracking data.
                messageAlertUtils?.show(
                    ErrorHandleUtils.getErrorMsgToUser(errorCode, errorSource),
                ) ?: run {
                    ErrorHandleUtils.errorHandling(
                        errorCode, activity, errorSource, errorTrackData,
                    )
                }
            }

            // The bid is below the minimum raise: look up the listing to tell the user the required amount
            "18340002" ->
                launch {
                    // The minimum string must parse to a number above 0, and toInt then drops any
                    // fraction, so "30.9" shows 30. A missing bid, price or minimum, "0", or
                    // non-numeric text falls through to the handler below.
                    runCatching {
                        ApiClient.getItemInformation(listingId)
                    }.onSuccess { listingItem ->
                        listingItem
                            .bid
                            ?.price
                            ?.minimum
                            ?.toDoubleOrNull()
                            ?.takeIf { it > 0 }
                            ?.let { minIncrement ->
                                string(
                                    R.string.auc_error_live_bid_lower_than_min_raise_price,
                                    minIncrement.toInt(),
                                ).showToast(
                                    style = ToastStyle.Attention,
                                    duration = ToastDuration.Medium,
                                    bottomMargin = AucFujiToastUtils.getToastBottomMargin(errorSource),
                                                    )
                            } ?: run {
                            ErrorHandleUtils.errorHandling(
                                errorCode,
                                activity,
                                errorSource,
                                errorTrackData,
                            )
                        }
                    }.onFailure {
                        // A failed lookup ends in the same generic handling for this code.
                        ErrorHandleUtils.errorHandling(
                            errorCode,
                            activity,
                            errorSource,
                            errorTrackData,
                        )
                    }
                }

            else -> {
                // Every other code goes to the generic handler with the tracking data.
                ErrorHandleUtils.errorHandling(
                    errorCode, activity, errorSource, errorTrackData,
                )
            }
        }
    }
}
