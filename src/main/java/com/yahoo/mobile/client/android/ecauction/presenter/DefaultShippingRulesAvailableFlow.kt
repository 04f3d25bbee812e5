/*
 * Turns a stream of shipping-rule models into a stream of booleans, emitting one boolean per
 * upstream item, computed by DefaultShippingRulesCollector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultShippingRulesAvailableFlow(
    private val upstream: Flow<AucShippingRules>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(DefaultShippingRulesCollector(collector))
    }
}
