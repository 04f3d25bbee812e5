package com.yahoo.mobile.client.android.tripledots.exception

/**
 * Error thrown when Runtime Exceedable StringFlurryParams exceeds limit.
 */
class TDSFlurryParamOverflowException(message: String) : IllegalStateException(message)
