/*
 * Outcome of a follow-state change: the user id and new state, or the error.
 */
package com.yahoo.mobile.client.android.tripledots.model

sealed class UpdateFollowingResult {
    class Success(val imUserId: String, val isFollowing: Boolean, val message: String? = null) : UpdateFollowingResult()
    class Failed(val error: Throwable) : UpdateFollowingResult()
}
