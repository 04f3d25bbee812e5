/*
 * Bridges the SDK callback for a channel-join request to the wrapped listener, forwarding errors
 * and LTJoinChannelResponse results unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.channels.LTJoinChannelResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class JoinChannelResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTJoinChannelResponse>,
) : LTCallbackResultListener<LTJoinChannelResponse> {

    /**
     * Both callbacks delegate directly; nothing is logged, mapped or filtered here.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(result: LTJoinChannelResponse) = listener.onResult(result)
}
