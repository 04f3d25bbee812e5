package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the terms of users who are in the membership program.
internal class MembershipFilterCollector(private val collector: FlowCollector<ShpATos>) : FlowCollector<ShpATos> {

    override suspend fun emit(value: ShpATos) {
        // Values outside the program are dropped silently, and downstream gets no signal for them.
        if (value.isInMembershipProgram) {
            collector.emit(value)
        }
    }
}
