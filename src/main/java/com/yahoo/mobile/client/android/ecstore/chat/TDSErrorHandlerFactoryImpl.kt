/*
 * Gives the chat library a new error handler each time create is called.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

class TDSErrorHandlerFactoryImpl : TDSErrorHandlerFactory {
    override fun create(): TDSErrorHandler {
        return TDSErrorHandlerImpl()
    }
}
