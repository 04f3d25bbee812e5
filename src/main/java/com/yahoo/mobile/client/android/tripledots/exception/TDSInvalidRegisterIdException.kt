package com.yahoo.mobile.client.android.tripledots.exception

import com.yahoo.mobile.client.android.tripledots.model.TDSError

/**
 * Exception used to wrap push notification register id does not exist error from
 * dots server.
 */
data class TDSInvalidRegisterIdException(val error: TDSError?): IllegalStateException()
