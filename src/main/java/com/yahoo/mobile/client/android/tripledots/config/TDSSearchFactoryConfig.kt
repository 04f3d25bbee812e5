/*
 * Pairs an error handler factory with an optional search config, which defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

data class TDSSearchFactoryConfig(
    val errorHandlerFactory: TDSErrorHandlerFactory,
    val searchConfig: TDSSearchConfig? = null
)
