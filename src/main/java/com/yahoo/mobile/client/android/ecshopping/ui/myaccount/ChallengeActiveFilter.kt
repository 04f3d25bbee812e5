/*
 * Predicate that keeps a challenge when it has not started yet or is currently ongoing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge

internal object ChallengeActiveFilter : (Challenge) -> Boolean {
    override fun invoke(challenge: Challenge) : Boolean {
        return challenge.isNotStarted() || challenge.isOngoing()
    }
}
