/*
 * Always throws IllegalArgumentException. Because its return type is Nothing, callers can use it
 * wherever a value is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship

import kotlinx.coroutines.flow.FlowCollector

internal fun FlowCollector<ShpFlagship>.failInvalidModuleId(): Nothing {
    throw IllegalArgumentException("moduleId is invalid")
}
