/*
 * Outcome of a friend update: an optional friend record and message on success, or the error.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend

sealed class UpdateFriendResult {
    class Success(val friend: PapiFriend? = null, val message: String? = null) : UpdateFriendResult()
    class Failed(val error: Throwable) : UpdateFriendResult()
}
