/*
 * Holds the result of a member action, with two shared instances for special outcomes.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

data class ShpActionResult(val actionName: String? = "",
                           val challengeName: String? = "",
                           val defaultRewardPoint: Int = -1,
                           val experiencePoint: Int = -1) {
    companion object {
        /**
         * All defaults, empty names and -1 points, mark a missing result.
         */
        val NOT_FOUND = ShpActionResult()
        /**
         * Zero points, not -1, set this apart from NOT_FOUND under data-class equality.
         */
        val REACH_MAX_EXECUTIONS = ShpActionResult("" ,"" ,0 ,0 )
    }
}
