/*
 * Forwards both outcomes of a user behaviour send to the wrapped listener unchanged. The response
 * goes to its onResult and any error to its onError, with nothing done in between.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.special.LTSendUserBehaviorResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

class SetChannelUserBehaviorResultListener(private val listener: JuikerPreventLeakOnIMResponseListener<LTSendUserBehaviorResponse>) : LTCallbackResultListener<LTSendUserBehaviorResponse> {
    override fun onError(errorInfo: LTErrorInfo) {
        listener.onError(errorInfo)
    }

    override fun onResult(response: LTSendUserBehaviorResponse) {
        listener.onResult(response)
    }
}
