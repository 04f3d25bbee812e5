/*
 * Turns an add-to-cart error body into a toast. If AucAddToCartError.from matches the body, handle
 * shows that error's string through the injected ErrorHandleUtils and returns true.
 */
package com.yahoo.mobile.client.android.ecauction.error.handler

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.error.AucAddToCartError
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import okhttp3.ResponseBody

@StabilityInferred(parameters = 0)
class AucAddToCartErrorHandler(
    private val errorHandleUtils: ErrorHandleUtils = ErrorHandleUtils,
) : AucApiErrorHandler {

    override fun handle(errorBody: ResponseBody?): Boolean {
        // A null result declines the body and returns false, so a chain can try its next handler.
        val error = AucAddToCartError.from(errorBody) ?: return false
        errorHandleUtils.showToast(string(error.stringId), TAG)
        return true
    }

    companion object {
        const val TAG = "AucAddToCartErrorHandler"
    }
}
