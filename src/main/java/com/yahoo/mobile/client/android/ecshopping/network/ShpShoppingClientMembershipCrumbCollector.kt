/*
 * ShpShoppingClientMembershipCrumbFlow uses this as its downstream adapter. It casts each upstream
 * value and forwards the crumb field, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpCrumb
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [ShpCrumb] to its crumb string.
 */
class ShpShoppingClientMembershipCrumbCollector<T>(private val unsafeFlow: FlowCollector<String?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a ShpCrumb throws ClassCastException here.
        val crumb = value as ShpCrumb
        unsafeFlow.emit(crumb.crumb)
    }
}
