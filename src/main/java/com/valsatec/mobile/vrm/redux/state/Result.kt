/*
 * Closed set of outcomes: Void, an Ad by itemId, or a Failure carrying a Reason.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class Result {
    object Void : Result()
    data class Ad(val itemId: Int) : Result()
    data class Failure(val reason: Reason) : Result()
}
