/*
 * Holds one membership challenge with its time window, state string and execution counts, plus
 * checks on them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

data class Challenge(
  val name: String? = "",
  val description: String? = "",
  val defaultRewardPoint: Int = -1,
  val currentExecutionTimes: Int = -1,
  val maxExecutionTimes: Int = -1,
  val startedAt: Long = 0L,
  val endedAt: Long = 0L,
  val defaultActionType: String? = "",
  val state: String? = "",
  val destination: String? = ""
) {

  fun isChallengeExist(): Boolean {
    // Window bounds are compared to current epoch seconds, and both ends count as inside.
    val nowSeconds = System.currentTimeMillis() / 1000
    return nowSeconds <= endedAt
        && startedAt <= nowSeconds
  }

  fun isNotStarted() : Boolean {
    return "NOT_STARTED".equals(state, ignoreCase = false)
  }

  fun isOngoing() : Boolean {
    return "ONGOING".equals(state, ignoreCase = false)
  }

  fun isReachMaxExecutionTimes(): Boolean {
    // Only exact equality counts, so the default -1 and -1 report true.
    return currentExecutionTimes == maxExecutionTimes
  }

  companion object {
    @JvmField val NOT_FOUND = Challenge()
  }
}
