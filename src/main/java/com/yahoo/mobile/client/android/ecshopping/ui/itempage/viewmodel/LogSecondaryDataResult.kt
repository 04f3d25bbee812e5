/*
 * Debug-logs whatever loadSecondaryData() produced, via its toString, under ItemPageViewModel.TAG.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.util.Log

internal object LogSecondaryDataResult : (Any) -> Unit {

    override fun invoke(result: Any) {
        Log.d(ItemPageViewModel.TAG, "loadSecondaryData(): $result")
    }
}
