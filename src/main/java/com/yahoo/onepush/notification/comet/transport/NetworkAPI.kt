/*
 * Wraps one lazily built OkHttp client behind a process-wide singleton and turns every failed
 * request into an HttpConnectionException. executeGet and executeJSONPost build a request and pass
 * it to executeRequest, which checks connectivity first, runs the call synchronously, maps
 * transport exceptions and non-2xx statuses to exception codes, and hands back only successful
 * responses. getInstance must run before the instance is used; the client itself is created on the
 * first request, from the application context. The companion also reports failed protocol replies
 * as telemetry events through checkAndLogResponseError and logFailureToTelemetry.
 */
package com.yahoo.onepush.notification.comet.transport

import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.onepush.notification.Log
import com.yahoo.onepush.notification.comet.message.Message
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Our networking layer. Encapsulates operating with OkHttpClient & resulting network requests.
 */
class NetworkAPI private constructor(context: Context) {

    // The application context.
    var appContext: Context = context.applicationContext
    /**
     * Null until getOkHttpClient first runs; after that the same client, with its cache and
     * interceptors, serves every request.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * Read only when the client is built, so changing it afterwards does not affect a client that
     * already exists.
     */
    var isFlipperEnabled = true

    val context: Context
        get() = appContext

    // Connect timeout in milliseconds.
    val CLIENT_SESSION_TTL: Long = 5 * 60 * 1000L

    /**
     * Executes a given request
     * @param request A valid and well formed request.
     * @return Response  Response object
     */
    @Throws(
        HttpConnectionException::class
    )
    /**
     * Successful responses come back unread and still open; for failures the body is read and
     * closed here before the exception is thrown, so callers only ever receive 2xx responses.
     */
    private fun executeRequest(context: Context,
                               request: Request
    ): Response {
        // Checked before the call, so an offline device fails at once with
        // ERROR_CODE_NETWORK_UNAVAILABLE instead of waiting out the timeouts.
        if (!isNetworkAvailable(context)) {
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_NETWORK_UNAVAILABLE, "Unable to connect to the internet.")
        }

        val response: Response
        // The specific exception types are caught before the general IOException so each gets its
        // own code; a socket timeout and any SocketException both map to
        // ERROR_CODE_NETWORK_TIME_OUT.
        try {
            response = getOkHttpClient().newCall(request).execute()
        } catch (e: SSLHandshakeException) {
            // TODO: should we retry in this case
            val errorMsg = if (e.message != null) "Check system date and try again. " + e.message else "Check system date and try again."
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME, errorMsg)
        } catch (st: SocketTimeoutException) {
            // TODO: should we retry in this case
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_NETWORK_TIME_OUT, "Network timeout.")
        } catch (se: SocketException) {
            // TODO: should we retry in this case
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_NETWORK_TIME_OUT, "Network timeout.")
        } catch (e: IOException) {
            // Any other I/O failure becomes a transport error that carries the original message.
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_DATA_TRANSPORT_ERROR, e.message)
        }

        if (!response.isSuccessful) {
            val code = response.code
            val responseBody = getResponseBody(response)
            // For 400, 403, 404, 405 and 415 the real status stays as responseCode and the body
            // serves as both message and body; any unlisted status, such as 500, keeps its status
            // and body but gets a fixed message.
            when (code) {
                400 -> {
                    throw HttpConnectionException(code, responseBody, responseBody)
                }
                403, 404 -> {
                    throw HttpConnectionException(code, responseBody, responseBody)
                }
                405 -> {
                    throw HttpConnectionException(code, responseBody, responseBody)
                }
                // A 408 or 504 is reported as code 4 with ERROR_TYPE_NETWORK_TIME_OUT, like a
                // socket timeout, and because this constructor takes no body, responseBody stays
                // empty.
                408 -> throw HttpConnectionException(HttpConnectionException.ERROR_CODE_NETWORK_TIME_OUT, "Client timeout.", HttpConnectionException.ERROR_TYPE_NETWORK_TIME_OUT)
                415 -> {
                    throw HttpConnectionException(code, responseBody, responseBody)
                }
                504 -> throw HttpConnectionException(HttpConnectionException.ERROR_CODE_NETWORK_TIME_OUT, "Gateway timeout.", HttpConnectionException.ERROR_TYPE_NETWORK_TIME_OUT)
                else -> throw HttpConnectionException(code, "Failed to retrieve data from the server.", responseBody)
            }
        }
        return response
    }

    @Throws(
        HttpConnectionException::class
    )
    /**
     * Passes only when the value starts with CONTENT_TYPE_JSON: "application/json; charset=utf-8"
     * passes, while null, blank, "text/html" or " application/json" with a leading space all throw
     * a transport error.
     */
    fun checkContentType(context: Context, contentType: String?) {
        if (contentType == null ||
            contentType.isBlank() ||
            contentType.indexOf(CONTENT_TYPE_JSON) != 0) {
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_DATA_TRANSPORT_ERROR, "Failed to retrieve data from the server.")
        }
    }

    /**
     * Interceptors are added in list order, so the first one sees each request first; a null list
     * gives a plain client, while a null entry inside the list makes the !! throw.
     */
    fun create(interceptorList: List<Interceptor?>?): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient().newBuilder()
        if (interceptorList != null) {
            for (interceptor in interceptorList) {
                okHttpClientBuilder.addInterceptor(interceptor!!)
            }
        }
        return okHttpClientBuilder.build()
    }

    fun createOkHttpClient(context: Context): OkHttpClient {
        val interceptors: MutableList<Interceptor> = ArrayList()
        // The optional interceptor is looked up only when isFlipperEnabled is true, and it is
        // skipped if the lookup yields null.
        val flipperNetworkInterceptor: Interceptor? = if (isFlipperEnabled) OptionalDependenciesImpl.getInstance(appContext)?.fbflipperInterceptor else null
        if (flipperNetworkInterceptor != null) {
            interceptors.add(flipperNetworkInterceptor)
        }
        val cacheDirectory = context.cacheDir
        // 2 * 1024 * 1024 = 2097152 bytes of response cache, kept in the context's cache
        // directory.
        val responseCacheSize = (2 * 1024 * 1024).toLong()
        val cache = Cache(cacheDirectory, responseCacheSize)
        // newBuilder keeps the interceptors from create and adds the timeouts, connection retry
        // and cache on top of them.
        return create(interceptors).newBuilder()
            .connectTimeout(CLIENT_SESSION_TTL, TimeUnit.MILLISECONDS)
            .readTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(30, TimeUnit.MINUTES)
            .retryOnConnectionFailure(true)
            .cache(cache)
            .build()
    }

    /**
     * Executes a GET request to the provided URL.
     * This method will check network availability and throw error if the network
     * is not available.
     *
     * @param context The current execution context
     * @param url the URL to which to execute the GET to.
     * @return A JSON string response.
     * @throws HttpConnectionException
     */
    @Throws(
        HttpConnectionException::class
    )
    fun executeGet(context: Context,
                   url: String,
                   headers: Headers
    ): String {
        // Only a 2xx response reaches getResponseBody, which reads it fully into a string and
        // closes it.
        return getResponseBody(executeRequest(context, Request.Builder().url(url).headers(headers).build()))
    }

    /**
     * Executes a JSON POST request to the provided URL
     *
     * @param context The current execution context
     * @param url the URL to which to execute the request
     * @param data the data to POST. This is a JSON string.
     * @return Returns the OkHttps Response object
     * @throws HttpConnectionException
     */
    @Throws(
        HttpConnectionException::class
    )
    fun executeJSONPost(context: Context,
                        url: String,
                        headers: Map<String, String>,
                        data: String
    ): Response {
        // Each map entry becomes one header; a map cannot hold the same key twice, so each header
        // name appears once.
        val builder = Headers.Builder();
        for (entry in headers) {
            builder.add(entry.key, entry.value)
        }

        // data is sent exactly as given with media type application/json;charset=utf-8; it is not
        // parsed or checked here.
        val jsonPostRequest = Request.Builder()
            .url(url).
            headers(builder.build()).
            post(data.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()))
            .build()
        // Unlike executeGet, this returns the Response with its body unread, so the caller must
        // read or close it.
        return executeRequest(context,
            jsonPostRequest
        )
    }

    /**
     * Builds the client from appContext on the first call and returns that same client on every
     * later call.
     */
    fun getOkHttpClient(): OkHttpClient {
        // Lazily create the client on first use.
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient(appContext)
        }
        return okHttpClient!!
    }

    /**
     * Gets the response body from a given response.
     *
     * @param response
     */
    @Throws(
        HttpConnectionException::class
    )
    /**
     * Reads the whole body into memory and closes it on every path; a missing body throws a
     * transport error with a null message, and a read failure throws one carrying the IOException
     * message.
     */
    fun getResponseBody(response: Response): String {
        val responseBody: ResponseBody? = response.body
        return try {
            responseBody?.string()?.also {
                responseBody?.close()
            } ?: run {
                responseBody?.close()
                throw HttpConnectionException(HttpConnectionException.ERROR_CODE_DATA_TRANSPORT_ERROR, null)
            }
        } catch (e: IOException) {
            responseBody?.close()
            throw HttpConnectionException(HttpConnectionException.ERROR_CODE_DATA_TRANSPORT_ERROR, e.message)
        }
    }

    companion object {
        // Do not instantiate directly only through getInstance()
        @VisibleForTesting
        internal var instance: NetworkAPI? = null

        @JvmStatic
        fun getApiWFlipper(): NetworkAPI? {
            return instance
        }

        /**
         * Get the static network API singleton object.
         *
         * @param context The current execution context.
         * @return NetworkAPI  NetworkAPI singleton object
         */
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): NetworkAPI {
            if (instance == null) {
                instance = NetworkAPI(context)
            }
            return instance!!
        }

        /**
         * Initialize network API singleton object.
         *
         * @param context The current execution context.
         */
        @JvmStatic
        fun init(context: Context) {
            getInstance(context)
        }

        /**
         * Checks the network availability.
         *
         * @return true if a network is connected or connecting; false otherwise.
         */
        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            // A missing ConnectivityManager and the absence of an active network both count as
            // unavailable, while a network that is still connecting counts as available.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }

        /**
         * Telemetry event names, chosen in checkAndLogResponseError from the request channel.
         */
        const val EVENTNAME_HANDSHAKE_FAILED = "handShakeFailed"
        const val EVENTNAME_SUBSCRIBE_FAILED = "subscribeFailed"
        const val EVENTNAME_UNSUBSCRIBE_FAILED = "unubscribeFailed"
        const val EVENTNAME_CONNECT_FAILED = "connectFailed"
        const val EVENTNAME_DISCONNECT_FAILED = "disconnectFailed"
        const val EVENTNAME_REFRESHCOOKIE_FAILED = "refreshCookiesFailed"

        const val ELEM_HEADER_CONTENT_TYPE = "Content-Type"
        const val CONTENT_TYPE_JSON = "application/json"

        /**
         * Keys of the parameter map that is sent with each failure event.
         */
        const val TRACKING_KEY_SDK_NAME = "sdkName"
        const val TRACKING_KEY_SDK_VERSION = "sdk_ver"

        const val TRACKING_KEY_ENDPOINT = "endpoint"
        const val TRACKING_KEY_CHANNEL = "requestChannel"
        const val TRACKING_KEY_ERRORCODE = "errCode"
        const val TRACKING_KEY_ERRORDESC = "errDesc"
        const val TRACKING_KEY_MESSAGEID = "messageId"
        const val TRACKING_KEY_CLEINTID = "clientId"
        const val TRACKING_KEY_DURRATION = "dur"
        const val TRACKING_KEY_HTTPSTATUS = "httpstatus"

        /**
         * Compared as exact matches against the already truncated description; any other text,
         * including the same text with extra characters, is still logged.
         */
        private fun isIgnorableError(errorDesc: String?) =
            errorDesc == "403:denied_by_security_policy:invalid_credential" ||
            errorDesc == "403::could not validate uid" ||
            errorDesc == "403::could not validate user id" ||
            errorDesc == "402::session_terminated"

        @JvmStatic
        fun checkAndLogResponseError(
            url: String?,
            durationInMillis: Long,
            httpStatus: Int,
            errorCode: Int,
            errDesc: String?,
            requestMessages: List<Message?>?,
            response: Message?
        ) {
            // A reply is reported only when it is a meta message that did not succeed; a null
            // reply always goes on to logging.
            if (response != null) {
                try {
                    if (!response.isMetaMessage) {
                        return
                    }
                    if (response.successful()) {
                        return
                    }
                } catch (t: Throwable) {
                    // FIXME how to handle ?
                    Log.e("NetworkAPI", "+++ !!! exception in checkAndLogResponseError(), $t")
                    // An exception while inspecting the reply is logged locally, and no telemetry
                    // is sent.
                    return
                }
            }
            try {
                var errorDescription = errDesc ?: ""
                var requestChannel = ""
                var requestMessageId = ""
                var requestClientId = ""
                // When a reply exists, its channel, id, client id and error replace the caller's
                // values, so errDesc is used only when there is no reply.
                if (response != null) {
                    Log.v("+++", "+++ checkAndLogResponseError(), ${response.channel}, ${response.clientId}, ${response.id}, response: ${response.jsonObject}")
                    requestChannel = response.channel
                    requestMessageId = response.id
                    requestClientId = response.clientId ?: ""
                    errorDescription = response.error
                }
                // Keeps at most 66 characters: a 100-character description is cut to its first 66,
                // while a 20-character one stays whole.
                errorDescription = errorDescription.substring(0, errorDescription.length.coerceAtMost(65 + 1))
                if (isIgnorableError(errorDescription)) {
                    return
                }
                // Fill in whatever the response did not provide from the first request message.
                requestMessages?.get(0)?.let { firstRequestMessage ->
                    when {
                        requestChannel.isEmpty() -> requestChannel = firstRequestMessage.channel
                    }
                    when {
                        requestClientId.isEmpty() -> requestClientId = firstRequestMessage.clientId ?: ""
                    }
                    when {
                        requestMessageId.isEmpty() -> requestMessageId = firstRequestMessage.id
                    }
                }
                // A channel outside the five meta channels produces an empty event name, which is
                // still passed on.
                val actionName = when (requestChannel) {
                    "/meta/handshake" -> EVENTNAME_HANDSHAKE_FAILED
                    "/meta/subscribe" -> EVENTNAME_SUBSCRIBE_FAILED
                    "/meta/unsubscribe" -> EVENTNAME_UNSUBSCRIBE_FAILED
                    "/meta/connect" -> EVENTNAME_CONNECT_FAILED
                    "/meta/disconnect" -> EVENTNAME_DISCONNECT_FAILED
                    else -> ""
                }
                logFailureToTelemetry(actionName, url ?: "", durationInMillis, httpStatus, requestChannel, errorCode, errorDescription, requestMessageId, requestClientId)
            } catch (t: Throwable) {
                // Any failure while building or sending the event is only logged, so this method
                // never throws to its caller.
                Log.e("NetworkAPI", "+++ !!! exception in checkAndLogResponseError(), $t")
            }
        }

        @JvmStatic
        fun logFailureToTelemetry(eventName: String,
                                  url: String,
                                  durationInMillis: Long,
                                  httpStatus: Int,
                                  requestChannel: String,
                                  errorCode: Int,
                                  errDesc: String,
                                  requestId: String,
                                  clientId: String?) {

            // Every value is a string: the error code, duration and status are written in decimal,
            // and a null clientId becomes an empty string.
            val customParams = hashMapOf<String, String>(
                    TRACKING_KEY_ENDPOINT to url,
                    TRACKING_KEY_CHANNEL to requestChannel,
                    TRACKING_KEY_ERRORDESC to errDesc,
                    TRACKING_KEY_ERRORCODE to errorCode.toString(),
                    TRACKING_KEY_MESSAGEID to requestId,
                    TRACKING_KEY_CLEINTID to (clientId ?: "")
            )

            customParams[TRACKING_KEY_SDK_NAME] = "com.yahoo.onepush.notification"
            customParams[TRACKING_KEY_SDK_VERSION] = "2.0.1"

            customParams[TRACKING_KEY_DURRATION] = durationInMillis.toString()
            customParams[TRACKING_KEY_HTTPSTATUS] = httpStatus.toString()

            // In this build logMapInDebugBuild does nothing, so the analytics call below is the
            // only effect.
            logMapInDebugBuild(eventName, customParams)

            OathAnalytics.logTelemetryEvent(eventName, customParams, true)
        }
    }
} // End NetworkAPI

/**
 * Clearing the singleton makes the next getInstance build a fresh NetworkAPI with its own client.
 */
@VisibleForTesting
fun setNetworkApiForTesting() {
    // Allow reinitialization of infrastructure per test.
    NetworkAPI.instance = null
}

fun logMapInDebugBuild(eventName: String, customParams: Map<String, Any>?) {
    // No logging in this build.
}
