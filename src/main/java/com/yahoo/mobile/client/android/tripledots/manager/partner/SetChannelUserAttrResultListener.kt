/*
 * Passes both results of a channel user attribute update straight to the wrapped listener. A
 * channel preference response goes to onResult and an error to onError, each forwarded unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.channels.LTChannelPreferenceResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

class SetChannelUserAttrResultListener(private val listener: JuikerPreventLeakOnIMResponseListener<LTChannelPreferenceResponse>) : LTCallbackResultListener<LTChannelPreferenceResponse> {
    override fun onError(errorInfo: LTErrorInfo) {
        listener.onError(errorInfo)
    }

    override fun onResult(response: LTChannelPreferenceResponse) {
        listener.onResult(response)
    }
}
