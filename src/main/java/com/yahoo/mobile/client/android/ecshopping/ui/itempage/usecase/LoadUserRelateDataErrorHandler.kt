/*
 * On a user-data load failure, builds a throwable message and emits nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.FlowCollector

internal class LoadUserRelateDataErrorHandler {
    @Suppress("UnusedPrivateMember")
    suspend fun invoke(
        collector: FlowCollector<Any>,
        e: Throwable
    ) {
        "loadUserRelateData(): $e"
    }
}
