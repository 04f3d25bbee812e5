/*
 * Bridges the SDK callback for a mark-read request to the wrapped listener, forwarding errors and
 * LTMarkReadResponse results unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.message.LTMarkReadResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class MarkReadResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTMarkReadResponse>,
) : LTCallbackResultListener<LTMarkReadResponse> {

    /**
     * Both callbacks delegate directly, so the wrapped listener sees exactly what the SDK reports.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(response: LTMarkReadResponse) = listener.onResult(response)
}
