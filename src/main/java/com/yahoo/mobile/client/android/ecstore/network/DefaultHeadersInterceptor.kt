/*
 * Sets the User-Agent header on each request passed through this interceptor, and turns any
 * failure in the rest of the chain into a made-up response instead of a thrown error. The agent is
 * the application's native user agent with appendCustomAgent applied, or getCustomUserAgent alone
 * when the native one is null. On failure, the error is logged as a breadcrumb and broadcast
 * through ErrorManager, and then an empty 400 response is returned, so callers never see the
 * exception.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.error.ErrorManager
import com.yahoo.mobile.client.android.ecstore.error.VisibleException
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.appendCustomAgent
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.apps.ApplicationCore

import java.io.InterruptedIOException
import java.util.concurrent.CancellationException

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http2.StreamResetException

import okio.Buffer
import okio.BufferedSource

/**
 * This interceptor sets the User-Agent header. In addition, it also catches exceptions happened during networking and notifies ErrorManager.
 */
class DefaultHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val context = ContextRegistry.getApplicationContext()

        val resourceHolder = ApplicationCore.UserAgentContainer(context)

        val nativeUserAgent = resourceHolder.getUserAgent(context)

        // header() replaces any User-Agent already on the request rather than adding a second
        // value.
        val request = chain.request().newBuilder()
            .header("User-Agent", nativeUserAgent?.appendCustomAgent() ?: getCustomUserAgent())
            .build()

        return try {
            chain.proceed(request)
        } catch (t: Throwable) {
            ECSuperFlurryTracker.leaveBreadcrumb(t.message ?: t.toString())
            // Stream resets, interrupted I/O (which includes socket timeouts) and cancellations
            // are broadcast unchanged.
            if (t is StreamResetException || t is InterruptedIOException || t is CancellationException) {
                ErrorManager.broadcastError(t)
            } else {
                // Any other failure is reported as a visible poor-network error.
                ErrorManager.broadcastError(VisibleException(t, 2, context.getString(R.string.sto_error_poor_network)))
            }
            // return 400 for error
            Response.Builder()
                    .code(400)
                    .request(request)
                    .body(object : ResponseBody() {
                        // The body is empty: it has no content type, a length of zero, and a fresh
                        // Buffer, so reading it yields no bytes.
                        override fun contentType(): MediaType? = null
                        override fun contentLength(): Long = 0
                        override fun source(): BufferedSource = Buffer()
                    })
                    .message(t.message ?: t.toString())
                    .protocol(Protocol.HTTP_1_1) // whatever protocol which is not HTTP/2
                    .build()
        }
    }
}
