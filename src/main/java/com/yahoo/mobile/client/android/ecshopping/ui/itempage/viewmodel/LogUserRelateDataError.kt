/*
 * Debug-logs a loadUserRelateData() failure under ItemPageViewModel.TAG; nothing is rethrown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.util.Log

internal object LogUserRelateDataError : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Log.d(ItemPageViewModel.TAG, "loadUserRelateData(): $throwable")
    }
}
