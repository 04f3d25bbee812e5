package com.yahoo.mobile.client.android.libs.feedback.network

import android.content.Context
import com.yahoo.mobile.client.android.libs.feedback.data.Feedback
import com.yahoo.mobile.client.android.libs.feedback.utils.EventLogger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Sends user feedback to the feedback server.
 */
object FeedbackSender {

    private val TAG = FeedbackSender::class.java.simpleName

    /**
     * A single client instance serves every send.
     */
    private val httpClient = FeedbackHttpClient()

    @JvmStatic
    @Throws(IOException::class)
    suspend fun sendFeedback(
        context: Context,
        feedback: Feedback
    ) {
        sendFeedback(context, feedback, null)
    }

    /**
     * Returns once the request is queued. The outcome reaches sentCallback later on an OkHttp
     * thread, and network failures arrive through onFailure rather than as a thrown IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    suspend fun sendFeedback(
        context: Context,
        feedback: Feedback,
        sentCallback: FeedbackSentCallback?
    ) {

        val feedbackRequest = FeedbackRequest.createRequest(context, feedback)

        httpClient.enqueueRequest(
            feedbackRequest,
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Non-2xx statuses are logged with code and message and passed to the callback
                    // as the HTTP status.
                    if (response.isSuccessful) {
                        EventLogger.logUserEvent("fdbk_send_feedback_success")
                        sentCallback?.onSent()
                    } else {
                        val errorMap = HashMap<String, Any>()
                        errorMap.put("error_code", response.code)
                        errorMap.put("error_message", response.message)
                        EventLogger.logUserEvent("fdbk_send_feedback_failure", errorMap)
                        sentCallback?.onFailedToSend(response.code, response.message)
                    }
                }

                // Transport failures are reported with ERROR_CODE_IO in place of an HTTP status.
                // The message is left out of the event map when null.
                override fun onFailure(call: Call, ioe: IOException) {
                    val errorMap = HashMap<String, Any>()
                    errorMap.put("error_code", FeedbackSentCallback.ERROR_CODE_IO)
                    ioe.message?.let {
                        errorMap.put("error_message", it)
                    }
                    EventLogger.logUserEvent("fdbk_send_feedback_failure", errorMap)
                    sentCallback?.onFailedToSend(FeedbackSentCallback.ERROR_CODE_IO, ioe.message)
                }
            })
    }
}
