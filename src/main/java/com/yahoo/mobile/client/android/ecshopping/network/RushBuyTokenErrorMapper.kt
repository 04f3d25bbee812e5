/*
 * Error-resume function for a Single of ECFlashSaleBuyToken; every branch returns Single.error, so
 * it only rewrites the error and never recovers a token.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleBuyToken
import com.yahoo.mobile.client.android.ecshopping.models.shopping.RushBuyFailResponse
import com.yahoo.mobile.client.android.ecshopping.util.RushBuyTokenException

import io.reactivex.Single
import io.reactivex.SingleSource

import retrofit2.HttpException

// Turns an HTTP error carrying a rush-buy failure body into a RushBuyTokenException
internal object RushBuyTokenErrorMapper : (Throwable) -> SingleSource<out ECFlashSaleBuyToken> {
    override fun invoke(throwable: Throwable): SingleSource<out ECFlashSaleBuyToken> = when (throwable) {
        is HttpException -> {
            val response = throwable.response()
            // Calling string() reads and consumes the OkHttp error body; a missing or empty body
            // yields null, which leads to the original exception being emitted.
            val errorJson = response?.errorBody()?.string()?.takeIf { it.isNotEmpty() }
            val flashSaleFailResponse = errorJson?.let { GsonDataModel.parse(it, RushBuyFailResponse::class.java) }
            // When no failure body was parsed, the original HttpException is emitted unchanged;
            // otherwise only the parsed error field is wrapped.
            if (flashSaleFailResponse == null) {
                Single.error(throwable)
            } else {
                Single.error(RushBuyTokenException(flashSaleFailResponse.error))
            }
        }
        else -> Single.error(throwable)
    }
}
