/*
 * Turns a failed recall callback into a Throwable. For a RESPONSE_ERROR whose message is JSON with
 * a non-empty "recall_messages" array, a returnCode of 1107 in its first entry becomes the
 * recall-over-time error. Every other case, including unparsable text, falls through to the
 * generic request exception built from the return code, message and method name.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.google.gson.JsonParser
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.utils.getInt

internal class RecallMessageErrorMapper(private val methodName: String) : (LTErrorInfo) -> Throwable {
    override fun invoke(errorInfo: LTErrorInfo): Throwable {
        try {
            if (errorInfo.errorCode == LTErrorInfo.ErrorCode.RESPONSE_ERROR) {
                // parse error
                if (errorInfo.errorMessage != null) {
                    // Malformed JSON or a non-object root throws here and is caught below, so the
                    // generic exception is still returned.
                    val root = JsonParser.parseString(errorInfo.errorMessage)
                    val errorMessage = root.asJsonObject.getAsJsonArray("recall_messages")
                    if (errorMessage != null && !errorMessage.isEmpty) {
                        // Only the first entry of the array is checked; later entries are never
                        // read.
                        val returnCode = errorMessage[0].asJsonObject.getInt("returnCode")
                        // 1107: the message can no longer be recalled
                        if (returnCode == 1107) {
                            return TDSRequestException.Factory.createRequestException(TDSErrorCode.TDS_ERROR_RECALL_OVER_TIME.code)
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // The parse failure is only logged, and control continues to the generic exception
            // below.
            TDSLog.d("JuikerSender", "call recallMessage error parse fail")
        }
        return JuikerUtils.createRequestException(errorInfo.returnCode, "recallMessage failed:${errorInfo.errorMessage}", methodName)
    }
}
