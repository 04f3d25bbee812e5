/*
 * Bridges the SDK callback for a message-deletion request to the wrapped listener, passing each
 * error and each LTDeleteMessagesResponse straight through.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.message.LTDeleteMessagesResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class DeleteMessagesResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTDeleteMessagesResponse>,
) : LTCallbackResultListener<LTDeleteMessagesResponse> {

    /**
     * Neither callback inspects its argument, so a failed deletion is distinguished only by which
     * method the SDK calls.
     */
    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    override fun onResult(response: LTDeleteMessagesResponse) = listener.onResult(response)
}
