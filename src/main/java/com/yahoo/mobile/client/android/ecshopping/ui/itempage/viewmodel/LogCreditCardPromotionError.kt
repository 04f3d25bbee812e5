/*
 * Debug-logs a credit card promotion load failure under the view model's tag; nothing is rethrown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.util.Log

internal object LogCreditCardPromotionError : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Log.d(ItemPageViewModel.TAG, "loadCreditCardPromotion(): $throwable")
    }
}
