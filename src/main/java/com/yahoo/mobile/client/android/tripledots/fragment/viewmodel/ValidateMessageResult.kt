/*
 * The outcome of validating a message: the validated message on success, otherwise the error that
 * was thrown.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

internal sealed class ValidateMessageResult {
    data class Success(val message: TDSMessage) : ValidateMessageResult()

    data class Error(val e: Throwable) : ValidateMessageResult()
}
