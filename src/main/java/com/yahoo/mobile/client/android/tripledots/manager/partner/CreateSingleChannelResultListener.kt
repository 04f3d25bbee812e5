/*
 * Bridges the SDK callback for a single-channel creation request to the wrapped listener, sharing
 * the LTCreateChannelResponse type with the group-channel listener.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.channels.LTCreateChannelResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class CreateSingleChannelResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTCreateChannelResponse>,
) : LTCallbackResultListener<LTCreateChannelResponse> {

    /**
     * Each callback is a one-line delegation, so the wrapped listener sees exactly the calls the
     * SDK makes, in the same order.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(result: LTCreateChannelResponse) = listener.onResult(result)
}
