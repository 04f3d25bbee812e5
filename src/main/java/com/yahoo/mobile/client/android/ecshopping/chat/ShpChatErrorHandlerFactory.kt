package com.yahoo.mobile.client.android.ecshopping.chat

import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

/**
 * An implementation of TDSErrorHandlerFactory that instantiates an
 * implementation of TDSErrorHandler for handle errors.
 */
class ShpChatErrorHandlerFactory : TDSErrorHandlerFactory {

    /**
     * Create an implementation of TDSErrorHandler.
     */
    override fun create(): TDSErrorHandler {
        // Returns a new handler on every call; no instance is cached or shared between callers.
        return ShpChatErrorHandler()
    }
}
