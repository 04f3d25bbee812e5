/*
 * Declares the callbacks a cancel-order screen exposes: delayed closing, reporting the canceled
 * order, string-resource toasts and error display.
 */
package com.yahoo.mobile.client.android.ecauction.view

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.models.ECOrder

interface MyOrderCancelView {

    fun closeFragment(delayMillis: Long)
    fun onOrderCanceled(order: ECOrder)
    fun showToast(@StringRes stringRes: Int)
    fun displayError(throwable: Throwable)

}
