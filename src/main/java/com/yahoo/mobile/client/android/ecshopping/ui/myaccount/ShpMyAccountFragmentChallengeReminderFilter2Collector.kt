/*
 * Forwards a challenge only when isNotStarted() or isOngoing() is true, so every other status is
 * dropped; every emitted value must be a ShpChallenge.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import kotlinx.coroutines.flow.FlowCollector

internal class ShpMyAccountFragmentChallengeReminderFilter2Collector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val item = value as ShpChallenge
        if (item.isNotStarted() || item.isOngoing()) {
            downstream.emit(value)
        }
    }
}
