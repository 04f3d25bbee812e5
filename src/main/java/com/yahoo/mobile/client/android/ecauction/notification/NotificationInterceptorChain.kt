package com.yahoo.mobile.client.android.ecauction.notification

/**
 * A concrete interceptor chain that carries the entire interceptor chain: all client
 * interceptors and the push notification interceptor. This chain is fully capable of
 * proceeding the response to subsequent interceptors.
 */
class NotificationInterceptorChain(
    private val interceptors: List<NotificationInterceptor>,
    private val request: NotificationRequest,
    private val index: Int
) : NotificationInterceptor.Chain {

    private fun log(response: NotificationResponse, interceptorName: String) {
        val result = response.isSuccessful
        val code = response.code
        // The message is built but not written anywhere.
        "$interceptorName executed, result: $result, code: $code"
    }

    /**
     * Returns a [NotificationResponse]
     *
     * @throws AssertionError when no interceptor is left in the chain
     */
    override fun proceed(request: NotificationRequest): NotificationResponse {
        // Reached when the last interceptor in the list calls proceed, so the final interceptor
        // must return a response itself rather than forward.
        if (index >= interceptors.size) throw AssertionError()

        // Each step gets a fresh chain one index further on, carrying the request it was handed,
        // so interceptors can pass on a modified request and never share position state.
        val next = NotificationInterceptorChain(
            interceptors,
            request = request,
            index + 1
        )

        val interceptor = interceptors[index]

        val response = interceptor.intercept(next)

        // Log your response
        log(response, interceptor::class.java.simpleName)

        return response
    }

    /**
     * This is the request the previous interceptor passed to proceed, not necessarily the one the
     * chain started with.
     */
    override fun request(): NotificationRequest = request

    companion object {
        private const val TAG: String = "NotificationInterceptorChain"
    }
}
