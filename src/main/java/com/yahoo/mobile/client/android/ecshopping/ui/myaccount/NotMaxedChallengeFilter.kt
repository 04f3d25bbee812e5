/*
 * Predicate that keeps a challenge only while it has not reached its maximum execution times.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge

internal object NotMaxedChallengeFilter : (Challenge) -> Boolean {
    override fun invoke(challenge: Challenge) : Boolean {
        return !challenge.isReachMaxExecutionTimes()
    }
}
