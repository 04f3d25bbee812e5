/*
 * View model for the price-comparison screen that reports click events, fetches similar-product
 * counts and runs dynamic-coupon acquisition. The coupon path gets a crumb, requests the coupon,
 * then polls its status, emitting statuses to the collector and raising toasts through
 * showToastHandler. Similar-product counts are written into the caller's product and republished
 * through updatedProduct. Most network failures are swallowed, but InvalidCookieException and a
 * missing crumb end the coupon flow with an error.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.exception.InvalidCookieException
import com.yahoo.mobile.client.android.monocle.model.MNCDynamicCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCToastType
import com.yahoo.mobile.client.android.monocle.model.gql.GqlCouponGivenStatus
import com.yahoo.mobile.client.android.monocle.model.gql.GqlDynamicCouponResult
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.exception.InvalidCrumbException
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

internal class PriceCompareViewModel: ViewModel() {

    internal companion object {
        private const val  TAG = "PriceCompareViewModel"
    }

    /**
     * Set by the view; while it is null, the success and failure toasts are dropped, but the
     * coupon flow still emits its statuses.
     */
    var showToastHandler: ((message: String, type: MNCToastType) -> Unit)? = null

    private val _updatedProduct = MutableLiveData<MNCPriceCompareProduct>()

    val updatedProduct: LiveData<MNCPriceCompareProduct> = _updatedProduct

    private fun onAcquireCouponFailed() {
        showToastHandler?.invoke(string(R.string.ymnc_price_compare_acquire_dynamic_coupon_failed), MNCToastType.Error)
    }

    private fun onAcquireCouponSuccess() {
        showToastHandler?.invoke(string(R.string.ymnc_price_compare_acquire_dynamic_coupon_success), MNCToastType.Success)
    }

    /**
     * Runs in viewModelScope, so the request is cancelled when the view model is cleared; both its
     * success and failure results are ignored.
     */
    private fun sendClickEvent(title: String, url: String, type: String, providerId: String) {
        viewModelScope.launch {
            MonocleApiClient.sendPriceCompareClickEvent(
                title = title,
                url = url,
                type = type,
                providerId = providerId,
                responseListener = object : ResponseListener<ResponseBody> {

                    override fun onSuccess(result: ResponseBody) {
                        // do nothing
                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        // fail silently
                    }

                }
            )
        }
    }

    /**
     * A cold flow, so nothing runs until it is collected, and each collection repeats the crumb
     * and coupon requests. Failure paths emit Available and success emits Given; Processing may be
     * emitted any number of times while polling.
     */
    fun acquireDynamicCoupon(productId: String): Flow<MNCDynamicCoupon.Status> {
        return flow {
            // A thrown error or a null crumb both become InvalidCrumbException, which ends the
            // flow with an error before anything is emitted.
            val crumb = try {
                MonocleApiClient.getComparisonCrumb()
            } catch (e: Throwable) {
                null
            } ?: throw InvalidCrumbException("crumb is null")

            val couponResult: GqlDynamicCouponResult? = try {
                MonocleApiClient.acquireDynamicCoupon(productId, crumb)
            } catch (e: Throwable) {
                // non fatal error
                e.printStackTrace()
                // Cookie errors go on to the collector; any other error becomes a null result and
                // is handled as a failed request below.
                if (e is InvalidCookieException) {
                    throw e
                }
                null
            }

            if (couponResult == null || couponResult.status != "SUCCESS") {
                emit(MNCDynamicCoupon.Status.Available)
                onAcquireCouponFailed()
                return@flow
            }

            // Each hint is a delay in milliseconds before one status check. For example, hints
            // [500, 1000] mean wait 500, check, wait 1000, check, and then give up with Available
            // if the coupon is still Processing. With no hints, there is a single check with no
            // delay.
            val pollingHints = couponResult.pollingHints?.toMutableList() ?: mutableListOf()
            // polls at least once, even without any polling hints
            do {
                // Once the hints run out, the delay is 0.
                delay((pollingHints.removeFirstOrNull() ?: 0).toLong())
                try {
                    val couponStatusResult = MonocleApiClient.getDynamicCouponStatus(
                        coupons = listOf(productId)
                    )
                    val coupon = couponStatusResult?.coupons?.firstOrNull()
                    // A missing coupon or any other status emits nothing, and polling goes on
                    // while hints remain.
                    when (coupon?.couponGivenStatus) {
                        GqlCouponGivenStatus.Processing -> {
                            emit(MNCDynamicCoupon.Status.Processing)
                        }
                        GqlCouponGivenStatus.Success -> {
                            emit(MNCDynamicCoupon.Status.Given)
                            onAcquireCouponSuccess()
                            pollingHints.clear()
                            return@flow
                        }
                        GqlCouponGivenStatus.Failed -> {
                            emit(MNCDynamicCoupon.Status.Available)
                            onAcquireCouponFailed()
                            pollingHints.clear()
                            return@flow
                        }
                        else -> {}
                    }
                } catch (e: Throwable) {
                    // non fatal error
                    e.printStackTrace()
                    // Only cookie errors stop polling; other failures just use up this attempt.
                    if (e is InvalidCookieException) {
                        throw e
                    }
                }
            } while (pollingHints.isNotEmpty())
            // Reached when the hints are used up without a Success or Failed status, so the
            // attempt counts as failed.
            emit(MNCDynamicCoupon.Status.Available)
            onAcquireCouponFailed()
        }
    }

    fun getSimilarProductCount(product: MNCPriceCompareProduct) {
        // Makes no request for a null or empty title.
        val encodedTitle = product.encodedTitle?.takeIf { it.isNotEmpty() } ?: return
        viewModelScope.launch {
            MonocleApiClient.getPriceCompareSimilarProductCount(
                encodedTitle =  encodedTitle,
                price = product.price?.toIntOrNull() ?: 0,
                responseListener =  object : ResponseListener<Int> {

                    override fun onSuccess(result: Int) {
                        // The caller's product object is changed in place, and then that same
                        // instance is posted, so observers receive the object they already hold.
                        product.similarProductCount = result
                        _updatedProduct.value = product
                    }

                    override fun onFailure(statusCode: Int, msg: String?) {
                        // fail silently
                    }

                }
            )
        }
    }

    /**
     * Uses the fixed value "homePage" for the title, type and provider fields.
     */
    fun sendFeebeeUrlClickEvent(url: String) {
        sendClickEvent(
            title = "homePage",
            url = url,
            type = "homePage",
            providerId = "homePage"
        )
    }

    fun sendProductClickEvent(product: MNCPriceCompareProduct) {
        // No event is sent if the title, item URL or provider id is null.
        val title = product.title ?: return
        val url = product.itemUrl ?: return
        val type = product.type.value
        val providerId = product.providerId ?: return
        sendClickEvent(
            title = title,
            url = url,
            type = type,
            providerId = providerId
        )
    }

}
