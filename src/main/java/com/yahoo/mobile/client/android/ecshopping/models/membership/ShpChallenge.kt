/*
 * Models a challenge with its execution counts, a time window in epoch seconds and a state string.
 * Time checks compare against the current clock, while state checks compare case-sensitively with
 * private constants.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

import android.text.format.DateUtils

private const val STATE_ACTIVATED = "ACTIVATED"
private const val STATE_DELETED = "DELETED"
private const val STATE_DRAFT = "DRAFT"
private const val STATE_ENDED = "ENDED"
private const val STATE_NOT_STARTED = "NOT_STARTED"
private const val STATE_ONGOING = "ONGOING"
private const val STATE_TERMINATED = "TERMINATED"

data class ShpChallenge(val name: String? = "",
                        val description: String? = "",
                        val defaultRewardPoint: Int = -1,
                        val currentExecutionTimes: Int = -1,
                        val maxExecutionTimes: Int = -1,
                        val startedAt: Long = 0,
                        val endedAt: Long = 0,
                        val defaultActionType: String? = "",
                        val state: String? = "",
                        val destination: String? = "") {
    fun isChallengeExist(): Boolean {
        // Dividing by 1000 puts now in seconds, the unit startedAt and endedAt are compared in.
        val now = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS

        // Both ends are inclusive, and the defaults of 0 and 0 give false for any present time.
        return endedAt >= now && startedAt <= now
    }

    /**
     * With ignoreCase false, "not_started" does not match, and a null state returns false.
     */
    fun isNotStarted() = STATE_NOT_STARTED.equals(state, false)

    fun isOngoing() = STATE_ONGOING.equals(state, false)

    /**
     * Only exact equality counts, so 3 of 3 is true and 4 of 3 is false; the defaults of -1 and -1
     * count as reached.
     */
    fun isReachMaxExecutionTimes(): Boolean = currentExecutionTimes == maxExecutionTimes

    companion object {
        val NOT_FOUND = ShpChallenge()
    }
}
