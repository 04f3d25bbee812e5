/*
 * Emits an empty string as the URL, for any given throwable.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.emitEmptyUrl(_e: Throwable) {
    emit("")
}
