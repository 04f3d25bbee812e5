package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo

/**
 * The answer of the partner's IM manager to connect(): [onSuccess] once logged in, [onFailure]
 * with the partner's error; a connection that has to be made again is reported by [onReset].
 */
internal interface LTIMManagerConnectCallback : LTCallbackResultListener<Boolean> {

    fun onSuccess()

    fun onFailure(errorCode: LTErrorInfo)

    fun onReset(lt: Pair<Int, String>?)

    override fun onResult(result: Boolean?) {
        if (result == true) {
            onSuccess()
        } else {
            onFailure(LTErrorInfo(LTErrorInfo.ErrorCode.CONNECTION_ERROR, "connect failed"))
        }
    }

    override fun onError(errorInfo: LTErrorInfo) {
        onFailure(errorInfo)
    }
}
