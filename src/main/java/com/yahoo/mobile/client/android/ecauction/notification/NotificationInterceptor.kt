package com.yahoo.mobile.client.android.ecauction.notification

/**
 * Observes, modifies, and potentially short-circuits notification requests and the
 * corresponding responses coming back.
 */
interface NotificationInterceptor {

    /**
     * Intercepts a notification request using the provided [chain] and returns a
     * [NotificationResponse] with [NotificationResponse.code].
     *
     * [NotificationInterceptor.Chain.proceed] to forward the process to subsequent
     * [NotificationInterceptor]s otherwise the process stops following chain.
     *
     * You can choose not to forward the [chain] to skip processing of the following chain.
     */
    fun intercept(chain: Chain): NotificationResponse

    /**
     * Forwards notification signal from one interceptor to the next up the chain.
     */
    interface Chain {

        /**
         * Returns the signal that's been initiated.
         */
        fun request(): NotificationRequest

        /**
         * Forwards the request and proceed to the next [NotificationInterceptor].
         */
        fun proceed(request: NotificationRequest): NotificationResponse
    }

    /**
     * The invoke operator lets callers write NotificationInterceptor { chain -> ... } instead of
     * an object expression.
     */
    companion object {

        /**
         * Construct a NotificationInterceptor from a lambda function
         */
        operator fun invoke(block: (Chain) -> NotificationResponse) = object : NotificationInterceptor {
            // Delegates straight to block, so the lambda alone decides whether to call
            // chain.proceed or return its own response and end the chain there.
            override fun intercept(chain: Chain): NotificationResponse = block(chain)
        }
    }
}
