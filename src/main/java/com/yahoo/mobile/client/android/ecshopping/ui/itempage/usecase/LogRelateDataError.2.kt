package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.FlowCollector

// The message is built but not written anywhere.
internal suspend fun FlowCollector<Any?>.logRelateDataError(e: Throwable) {
    "loadUserRelateData(): $e"
}
