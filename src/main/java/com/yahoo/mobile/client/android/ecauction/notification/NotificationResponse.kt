package com.yahoo.mobile.client.android.ecauction.notification

/**
 * Notification Response
 *
 * @property request The return request
 * @property code The response code
 */
class NotificationResponse(
    val request: NotificationRequest,
    val code: Int,
) {

    /**
     * True for any code from 200 through 299. Every failure constant below lies outside that
     * range, e.g. 307 and 422 both give false.
     */
    val isSuccessful: Boolean
        get() = code in RESPONSE_CODE_SUCCESS..299

    open class Builder {

        internal var request: NotificationRequest? = null

        /**
         * -1 marks a code that was never set. build() does not reject it, and it counts as
         * unsuccessful.
         */
        internal var code: Int = -1

        /**
         * Seeds the builder from an existing response so only the code or the request needs to
         * change.
         */
        internal constructor(
            response: NotificationResponse,
        ) {
            this.request = response.request
            this.code = response.code
        }

        /**
         * Set the notification request.
         *
         * @param request The request
         */
        open fun request(request: NotificationRequest) = apply {
            this.request = request
        }

        /**
         * Set the notification response code.
         *
         * @param code The code
         */
        open fun code(code: Int) = apply {
            this.code = code
        }

        /**
         * Build a [NotificationResponse]
         *
         * @return The request [NotificationResponse]
         *
         * @throws IllegalStateException If [NotificationRequest] is not specified.
         */
        open fun build(): NotificationResponse {
            // Only the request is required; a missing one throws IllegalStateException with
            // "request == null".
            val request = checkNotNull(request) { "request == null" }

            return NotificationResponse(
                request = request,
                code = code,
            )
        }
    }

    companion object {
        const val RESPONSE_CODE_SUCCESS = 200

        // Fail
        const val RESPONSE_CODE_UNRECOGNIZED_MESSAGE = 307

        const val RESPONSE_CODE_NOTIFICATION_CONSUMED_BY_SUBSCRIBERS = 308

        const val RESPONSE_CODE_MISSING_REQUIRED_PARAMETER = 422

        const val RESPONSE_CODE_NOTIFICATION_CHANNEL_DISABLED = 499

        // Notification disabled manually by user
        const val RESPONSE_CODE_NOTIFICATION_DISABLED_BY_USER = 499

        const val RESPONSE_CODE_NOTIFICATION_DISABLED_FROM_USER_PREFERENCE_SETTING = 403

        const val RESPONSE_CODE_UNAUTHORIZED_NOTIFICATION = 401
    }
}
