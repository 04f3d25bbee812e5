package com.yahoo.mobile.client.android.tripledots.exception

/**
 * If this error is thrown, likely client code does not use our public APIs properly.
 */
class TDSCannotBuildChannelIdException(message: String? = null, cause: Throwable? = null)
    : IllegalStateException(message, cause)
