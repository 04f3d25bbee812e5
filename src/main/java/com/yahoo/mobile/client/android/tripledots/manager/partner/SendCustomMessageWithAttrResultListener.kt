/*
 * Passes both callbacks of a custom-message send straight to the wrapped listener. An error goes
 * to its onError and a response to its onResult, unchanged, with no filtering or extra handling.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.message.LTSendMessageResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

class SendCustomMessageWithAttrResultListener(private val listener: JuikerPreventLeakOnIMResponseListener<LTSendMessageResponse>) : LTCallbackResultListener<LTSendMessageResponse> {
    override fun onError(errorInfo: LTErrorInfo) {
        listener.onError(errorInfo)
    }

    override fun onResult(response: LTSendMessageResponse) {
        listener.onResult(response)
    }
}
