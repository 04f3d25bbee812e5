package com.yahoo.mobile.client.android.libs.feedback.network

import android.content.Context
import com.yahoo.mobile.client.android.libs.feedback.BackgroundQueryProvider
import com.yahoo.mobile.client.android.libs.feedback.FeedbackManager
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

    /**
     * The backyard user name of the device, as the app store's provider last reported it.
     */
    private var backyardId: String? = null

    /**
     * Asks the app store's provider for the backyard user name of the device; sent with the next
     * feedback. Needs an attached activity, and leaves the last value when there is none.
     */
    suspend fun fetchBackyardIdFromQueryProvider() {
        val context = FeedbackManager.getInstance().getActivity() ?: return
        backyardId = BackgroundQueryProvider(context.applicationContext).queryProvider()
    }

    /**
     * Sends the feedback from the attached activity, with the extra data and the backyard user
     * name among its custom fields. Without an attached activity nothing is sent.
     */
    suspend fun sendFeedback(
        feedback: Feedback,
        extraData: Map<String, Any>,
        sentCallback: FeedbackSentCallback?
    ) {
        val context = FeedbackManager.getInstance().getActivity() ?: return
        feedback.appendCustomFields(extraData)
        backyardId?.let { feedback.appendCustomFields(mapOf(BACKYARD_ID_FIELD to it)) }
        sendFeedback(context, feedback, sentCallback)
    }

    private const val BACKYARD_ID_FIELD = "backyard_id"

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
