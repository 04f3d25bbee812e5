/*
 * Passes on to the wrapped collector only values equal to 0 and drops all others.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.FlowCollector

class ZeroFilterCollector<T>(private val collector: FlowCollector<T>): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A Long 0L is not equal to an Int 0, so only Int zeros get through.
        if(value == 0){
            collector.emit(value)
        }
    }
}
