/*
 * Fallback handler that sends a Splunk track tagged with source and then shows the common error
 * toast. A null body is tracked with the code NULL and an AucError body with its own code. A body
 * that yields no AucError is declined with false, and nothing is tracked or shown.
 */
package com.yahoo.mobile.client.android.ecauction.error.handler

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import okhttp3.ResponseBody

@StabilityInferred(parameters = 1)
class AucUnknownErrorHandler(
    private val source: String,
) : AucApiErrorHandler {

    /**
     * Argument order matters here: the message goes first and the code second, and the last
     * argument is always null.
     */
    private fun sendSplunkTrack(errorCode: String?, errorMessage: String?) {
        ErrorHandleUtils.sendSplunkTrack(
            errorMessage,
            errorCode,
            source,
            null,
        )
    }

    override fun handle(errorBody: ResponseBody?): Boolean {
        if (errorBody == null) {
            sendSplunkTrack(
                errorCode = "NULL",
                errorMessage = "errorBody is null",
            )
            ErrorHandleUtils.showToast(string(R.string.auc_common_error), source)
            return true
        }

        val error = with(ApiClient) { errorBody.getAucError() } ?: return false

        sendSplunkTrack(
            errorCode = error.code,
            errorMessage = null,
        )
        ErrorHandleUtils.showToast(string(R.string.auc_common_error), source)
        return true
    }
}
