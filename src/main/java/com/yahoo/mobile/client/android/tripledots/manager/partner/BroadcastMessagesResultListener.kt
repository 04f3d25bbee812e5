/*
 * Bridges the SDK callback for a broadcast-message request to the wrapped listener, passing each
 * error and each response through unchanged, with no mapping or filtering.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.message.LTBroadcastMessageResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class BroadcastMessagesResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTBroadcastMessageResponse>,
) : LTCallbackResultListener<LTBroadcastMessageResponse> {

    /**
     * The raw LTErrorInfo is handed on as is; this class keeps no state between calls.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(response: LTBroadcastMessageResponse) = listener.onResult(response)
}
