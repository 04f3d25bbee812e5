/*
 * Maps an API error to an AucAddToCartError. A Retrofit Response is parsed through ApiClient's
 * getAucError, and the parsed code is then looked up among the enum entries.
 */
@file:JvmName("AucAddToCartErrorHandlerKt")

package com.yahoo.mobile.client.android.ecauction.error.handler

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.error.AucAddToCartError
import com.yahoo.mobile.client.android.ecauction.models.AucError
import retrofit2.Response

internal fun Response<*>.getAddToCartError(): AucAddToCartError? {
    return with(ApiClient) { this@getAddToCartError.getAucError() }?.toAddToCartError()
}

internal fun AucError.toAddToCartError(): AucAddToCartError? {
    // Matches on code alone: the first entry with an equal code wins, and null comes back when
    // none matches.
    return AucAddToCartError.entries.firstOrNull {
        it.code == this.code
    }
}
