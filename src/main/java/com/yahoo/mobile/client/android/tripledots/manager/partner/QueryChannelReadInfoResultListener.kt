/*
 * Bridges the SDK callback for a channel read-info query to the wrapped listener, forwarding
 * errors and LTQueryChannelReadInfoResponse results unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.queries.LTQueryChannelReadInfoResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class QueryChannelReadInfoResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTQueryChannelReadInfoResponse>,
) : LTCallbackResultListener<LTQueryChannelReadInfoResponse> {

    /**
     * Both callbacks delegate directly with no conversion of the error into a Throwable.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(response: LTQueryChannelReadInfoResponse) = listener.onResult(response)
}
