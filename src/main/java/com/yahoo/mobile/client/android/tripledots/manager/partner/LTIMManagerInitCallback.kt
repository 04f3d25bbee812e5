package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo

/**
 * The answer of the partner SDK to initLTUserWithUserID(): [onSuccess] with the id of the
 * initialized user, [onFailure] with the partner's error.
 */
internal interface LTIMManagerInitCallback : LTCallbackResultListener<Boolean> {

    fun onSuccess(imUserId: String?)

    fun onFailure(errorCode: LTErrorInfo)

    override fun onResult(result: Boolean?) {
        if (result == true) {
            onSuccess(LTSDK.getLTUserID().ifEmpty { null })
        } else {
            onFailure(LTErrorInfo(LTErrorInfo.ErrorCode.INIT_ERROR, "init user failed"))
        }
    }

    override fun onError(errorInfo: LTErrorInfo) {
        onFailure(errorInfo)
    }
}
