package com.yahoo.mobile.client.android.tripledots.listener

/**
 * Factory that creates the [TDSErrorHandler] used to customize error handling
 */
interface TDSErrorHandlerFactory {

    /**
     * Returns the handler whose true result overrides default error handling.
     */
    fun create(): TDSErrorHandler
}
