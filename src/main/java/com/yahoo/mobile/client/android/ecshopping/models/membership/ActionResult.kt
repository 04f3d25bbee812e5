/*
 * Result of a membership action; two shared constants mark a missing result and a capped one.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

data class ActionResult(
  val actionName: String? = "",
  val challengeName: String? = "",
  val defaultRewardPoint: Int = -1,
  val experiencePoint: Int = -1
) {
  companion object {
    @JvmField
    val NOT_FOUND = ActionResult()

    @JvmField
    val REACH_MAX_EXECUTIONS = ActionResult("", "", 0, 0)
  }
}
