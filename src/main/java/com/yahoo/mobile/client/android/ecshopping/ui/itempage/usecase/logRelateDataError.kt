package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits nothing to the collector, so no value follows the error downstream.
 */
private suspend fun FlowCollector<Any?>.logRelateDataError(e: Throwable) {
    // The message is built but not written anywhere
    "loadUserRelateData(): $e"
}
