/*
 * Adapts the SDK's observer-style callback for a channel query ordered by last message time to the
 * wrapped listener, which has only error and result methods.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.im.special.LTQueryChannelsByLastMsgTimeResponse
import com.syvatix.sdk.listener.LTCallbackObserverListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.manager.listener.JuikerPreventLeakOnIMResponseListener

internal class QueryChannelInfoResultListener(
    private val listener: JuikerPreventLeakOnIMResponseListener<LTQueryChannelsByLastMsgTimeResponse>,
) : LTCallbackObserverListener<LTQueryChannelsByLastMsgTimeResponse> {

    override fun onError(errorInfo: LTErrorInfo) = listener.onError(errorInfo)

    /**
     * Every value is forwarded as a result, so if the SDK emits several, onResult runs once per
     * value.
     */
    override fun onNext(result: LTQueryChannelsByLastMsgTimeResponse) = listener.onResult(result)

    /**
     * Completion is not forwarded, so the wrapped listener learns only of values and errors, never
     * of the stream's end.
     */
    override fun onComplete() {
        // no need to implement
    }
}
