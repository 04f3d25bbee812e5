/*
 * Carries the TDSErrorHandlerFactory used to configure a biz connect picker fragment.
 */
package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

data class TDSBizConnectPickerFragmentConfig(
    val errorHandlerFactory: TDSErrorHandlerFactory
)
