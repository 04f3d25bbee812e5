package com.yahoo.mobile.client.android.libs.feedback.network

/**
 * Interface definition for a callback to be invoked upon successfully/unsuccessfully sending a feedback.
 * The specific error code are defined as below
 * ERROR_CODE_IO - Internet IO error while trying to send the feedback using [FeedbackSender.sendFeedback]
 */
interface FeedbackSentCallback {

    companion object {
        /**
         * HTTP status codes are three digits, so 1 distinguishes a transport error from a server
         * response.
         */
        const val ERROR_CODE_IO = 1
    }

    fun onSent()

    /**
     * errorCode is either an HTTP status or ERROR_CODE_IO, and errorMessage may be null.
     */
    fun onFailedToSend(
        errorCode: Int,
        errorMessage: String?
    )
}
