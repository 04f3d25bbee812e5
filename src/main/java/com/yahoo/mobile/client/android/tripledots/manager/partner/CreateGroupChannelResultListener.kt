/*
 * Bridges the SDK callback for a group-channel creation request to the wrapped listener, so the
 * caller receives the channel response or the raw error through one object.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.channels.LTCreateChannelResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class CreateGroupChannelResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTCreateChannelResponse>
) : LTCallbackResultListener<LTCreateChannelResponse> {

    /**
     * The error reaches the wrapped listener unchanged, with no conversion to a Throwable.
     */
    override fun onError(errorInfo: LTErrorInfo) {
        listener.onError(errorInfo)
    }

    /**
     * The same response object is forwarded, without copying or checking.
     */
    override fun onResult(result: LTCreateChannelResponse) {
        listener.onResult(result)
    }
}
