package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRushBuyFailResponse
import com.yahoo.mobile.client.android.ecshopping.util.ShpRushBuyTokenException

import retrofit2.HttpException

// Turns a parsable HTTP error body into a rush-buy token error, otherwise rethrows as is
internal fun Throwable.mapFlashSaleBuyTokenError(): Nothing {
    if (this is HttpException) {
        // A missing or empty error body, or one that parses to null, falls through to rethrowing
        // the original exception.
        response()?.errorBody()?.string()?.takeIf { it.isNotEmpty() }?.let { body ->
            GsonDataModel.parse(body, ShpRushBuyFailResponse::class.java)?.let {
                throw ShpRushBuyTokenException(it.error)
            }
        }
    }
    throw this
}
