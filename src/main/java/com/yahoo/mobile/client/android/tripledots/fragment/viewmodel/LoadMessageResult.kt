package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * Outcome of loading one message by id.
 */
sealed class LoadMessageResult {
    data class Succeed(val message: TDSMessage) : LoadMessageResult()

    data class Failed(val error: Throwable) : LoadMessageResult()
}
