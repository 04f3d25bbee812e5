/*
 * Streams the product for this fragment's id and passes each emission to the loaded-product
 * listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.flow.collect

internal suspend fun ECProductItemActivityFragment.loadProduct() {
    try {
        viewModel.loadProduct(productId).collect { product ->
            handleProductItemLoadedListener.onTaskCompleted(product)
        }
    } catch (e: Throwable) {
        // Any Throwable, coroutine cancellation included, stops here: it is logged as handled and
        // never rethrown.
        e.printStackTrace()
        YCrashManager.logHandledException(e)
    }
}
