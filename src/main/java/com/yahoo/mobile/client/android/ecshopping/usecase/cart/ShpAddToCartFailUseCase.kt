/*
 * Turns a failed add-to-cart result into user-facing error text and shows it either as a toast or
 * by writing it into an item-page result. Every entry point goes through the same message lookup
 * and the same configured style and duration, so the toast and item-page paths show identical text
 * for the same result.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.cart

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpError
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpAddToCartFailUseCase(
    private val defaultMessage: String = string(R.string.shp_error_hint_no_internet),
    private val toastStyle: Int = 1,
    private val toastDuration: Int = 5000,
) {
    /**
     * Looks up the first error body's code and message in the cart error category; a null result
     * or a missing first error body falls back to defaultMessage.
     */
    private fun getErrorMessage(addToCartResult: ShpAddToCartResult? = null): String {
        return addToCartResult?.firstErrorBody?.let {
            ShpError.getErrorMsg(
                ShpError.Category.CART,
                it.code,
                it.message
            )
        } ?: defaultMessage
    }

    /**
     * Mutates the passed result in place instead of returning a new one, so the caller reads
     * message, style and duration from its own object.
     */
    fun fillErrorItemPageAddToCartResult(
        result: ShpItemPageAddToCartResult,
        addToCartResult: ShpAddToCartResult
    ) {
        result.displayMessage = getErrorMessage(addToCartResult)
        result.toastStyle = toastStyle
        result.displayDuration = toastDuration
    }

    fun showErrorToast(addToCartResult: ShpAddToCartResult? = null) {
        val message = getErrorMessage(addToCartResult)
        ShpViewUtils.showFujiToast(message, toastStyle, toastDuration)
    }

    /**
     * Same as the overload above but forwards a bottom margin to the toast.
     */
    fun showErrorToast(addToCartResult: ShpAddToCartResult? = null, bottomMargin: ToastBottomMargin) {
        val message = getErrorMessage(addToCartResult)
        ShpViewUtils.showFujiToast(message, toastStyle, toastDuration, bottomMargin)
    }
}
