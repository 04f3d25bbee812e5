/*
 * Passes each challenge downstream only when isReachMaxExecutionTimes() returns false, dropping
 * the rest; the unchecked cast throws if a value is not a ShpChallenge.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import kotlinx.coroutines.flow.FlowCollector

internal class ShpMyAccountFragmentChallengeReminderFilter1Collector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        if (!(value as ShpChallenge).isReachMaxExecutionTimes()) {
            downstream.emit(value)
        }
    }
}
