package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenter

class TDSErrorHandlerFactoryImpl : TDSErrorHandlerFactory {
    override fun create(toastPresenter: TDSToastPresenter): TDSErrorHandler {
        // Every call returns a new handler instance.
        return TDSErrorHandlerImpl()
    }
}
