package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/***
 * Filter out the challenge if the status of it is not NOT_STARTED or ONGOING.
 */

private class ShpMyAccountFragmentChallengeReminderFilter2(
    private val upstream: Flow<ShpChallenge>
) : Flow<ShpChallenge> {
    /**
     * Each collect call wraps the given collector anew; nothing is filtered until a downstream
     * collector starts collecting.
     */
    override suspend fun collect(collector: FlowCollector<ShpChallenge>) {
        upstream.collect(ShpMyAccountFragmentChallengeReminderFilter2Collector(collector))
    }
}
