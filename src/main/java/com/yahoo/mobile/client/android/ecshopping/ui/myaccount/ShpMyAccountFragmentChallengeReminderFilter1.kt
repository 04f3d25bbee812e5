package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/***
 * Filter out the challenge if its execution count has reached max.
 */

private class ShpMyAccountFragmentChallengeReminderFilter1(
    private val upstream: Flow<ShpChallenge>
) : Flow<ShpChallenge> {
    /**
     * Each collect call wraps the given collector anew, so the upstream is collected once per
     * downstream collection.
     */
    override suspend fun collect(collector: FlowCollector<ShpChallenge>) {
        upstream.collect(ShpMyAccountFragmentChallengeReminderFilter1Collector(collector))
    }
}
