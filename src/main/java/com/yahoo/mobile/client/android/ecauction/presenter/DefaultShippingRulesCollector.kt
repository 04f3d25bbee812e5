/*
 * Maps each shipping-rules value to true when its rules are present and non-empty, otherwise
 * false, and forwards it downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import kotlinx.coroutines.flow.FlowCollector

class DefaultShippingRulesCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<AucShippingRules> {
    override suspend fun emit(value: AucShippingRules) {
        // A null rules field and an empty one both yield false.
        collector.emit(value.rules.isNullOrEmpty().not())
    }
}
