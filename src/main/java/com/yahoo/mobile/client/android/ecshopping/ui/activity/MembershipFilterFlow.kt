/*
 * Filters an upstream ATos flow so that collectors see only values marked as in the membership
 * program.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MembershipFilterFlow(private val upstream: Flow<ShpATos>) : Flow<ShpATos> {

    override suspend fun collect(collector: FlowCollector<ShpATos>) {
        // Each collect creates a fresh wrapper, which keeps separate collections independent.
        upstream.collect(MembershipFilterCollector(collector))
    }
}
