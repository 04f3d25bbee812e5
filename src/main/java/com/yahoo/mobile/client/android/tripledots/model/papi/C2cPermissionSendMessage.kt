/*
 * Holds a message-sending permission flag and error code, each null when absent.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

data class C2cPermissionSendMessage(
    val isPermitted: Boolean? = null,
    val errorCode: String? = null
)
