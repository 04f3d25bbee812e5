/*
 * Sends JSON over HTTPS as POST or GET requests and returns the response body parsed as a
 * JSONObject when the status is 200; any other status raises NetworkException. Each request
 * follows the same order: open the connection, set the method, apply certificate pinning, set the
 * headers, optionally write the body, then read the status and the body. Both request methods log
 * the URL, elapsed time, status and body as telemetry on both paths. Two pieces of state affect
 * every request: the url field, which overrides the URL passed in, and the process-wide
 * sslPinningEnabled flag. A lazily created shared instance serves the static legacy entry point.
 */
package com.quatador.mobile.privacy

import androidx.annotation.VisibleForTesting
import com.datatheorem.android.trustkit.TrustKit
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import org.json.JSONException
import org.json.JSONObject

internal class NetworkManager {

    /**
     * When non-null, this replaces the stringUrl argument in both request methods, so every
     * request from this instance goes to this URL.
     */
    @VisibleForTesting
    var url: URL? = null

    @VisibleForTesting
    @Throws(IOException::class, NetworkException::class, JSONException::class)
    fun executeJsonPost(stringUrl: String?, headers: Map<String, String>?, json: JSONObject?): JSONObject? {
        val start = System.currentTimeMillis()
        // Declared outside the try so that finally can release whatever was opened before an
        // exception.
        var connector: BufferedWriter? = null
        var localConnection: HttpsURLConnection? = null

        try {
            val url = this.url ?: URL(stringUrl)
            val urlConnection = url.openConnection() as HttpsURLConnection
            localConnection = urlConnection
            urlConnection.doOutput = true
            // A chunk length of 0 selects the default size, so the body is streamed and no
            // Content-Length has to be known in advance.
            urlConnection.setChunkedStreamingMode(0)
            urlConnection.requestMethod = "POST"

            // Pinning is applied before the output stream or status is requested, because the
            // socket factory only matters for a connection not yet made.
            localConnection = enableSSLPinningIfRequired(urlConnection, url)
            for ((key, value) in processHeaders(headers).entries) {
                localConnection.setRequestProperty(key, value)
            }

            connector = BufferedWriter(OutputStreamWriter(localConnection.outputStream))
            // A null json sends an empty body; the flush still pushes out the request.
            json?.let { connector.write(json.toString()) }
            connector.flush()

            // Reading responseCode completes the request; any status other than 200, including 201
            // or 204, is treated as failure.
            if (localConnection.responseCode != HttpURLConnection.HTTP_OK) {
                val responseString = readStream(localConnection.errorStream)
                // Telemetry is skipped when stringUrl is null, for example when only the url field
                // supplies the address.
                stringUrl?.let {
                    PrivacyLog.with()
                            .uri(stringUrl)
                            .duration(System.currentTimeMillis() - start)
                            .responseCode(localConnection.responseCode)
                            .response(responseString)
                            .logTelemetry("privacy_network_failure")
                }
                throw NetworkException.from(responseString, localConnection.responseCode)
            }

            val responseString = readStream(localConnection.inputStream)
            // A missing or empty body becomes "" from readStream and makes JSONObject throw
            // JSONException, so success telemetry is not logged in that case.
            val jsonResponse = JSONObject(responseString)
            stringUrl?.let {
                PrivacyLog.with()
                        .uri(stringUrl)
                        .duration(System.currentTimeMillis() - start)
                        .responseCode(localConnection.responseCode)
                        .response(responseString)
                        .logTelemetry("privacy_network_success")
            }
            return jsonResponse
        } finally {
            if (connector != null) {
                connector.close()
            }
            if (localConnection != null) {
                localConnection.disconnect()
            }
        }
    }

    /**
     * Returns "" for a null stream; lines are joined with their line breaks dropped, so "a\nb"
     * becomes "ab", and the stream is closed when reading ends.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream?): String {
        if (inputStream == null) return ""
        val inputBuilder = StringBuilder()
        var inputString: String?
        BufferedReader(InputStreamReader(inputStream)).use {
            inputString = it.readLine()
            while (inputString != null) {
                inputBuilder.append(inputString)
                inputString = it.readLine()
            }
        }
        return inputBuilder.toString()
    }

    /**
     * Returns an unmodifiable map and never changes the caller's map; Content-Type is always
     * forced to application/json. Example: {Content-Type=text/plain, X=1} gives
     * {Content-Type=application/json, X=1}. Key matching is exact, so a lowercase content-type
     * entry stays alongside the forced one.
     */
    @VisibleForTesting
    internal fun processHeaders(headers: Map<String, String>?): Map<String, String> {
        val headersMap: MutableMap<String, String> = HashMap()
        return when {
            headers == null -> Collections.singletonMap("Content-Type", "application/json")
            else -> {
                headersMap.putAll(headers)
                headersMap["Content-Type"] = "application/json"
                Collections.unmodifiableMap(headersMap)
            }
        }
    }

    /**
     * Same flow as executeJsonPost without a request body; stringUrl is non-null here, so
     * telemetry is always logged.
     */
    @Throws(IOException::class, NetworkException::class, JSONException::class)
    internal fun executeGet(stringUrl: String, headers: Map<String, String>?): JSONObject? {
        val start = System.currentTimeMillis()
        var localConnection: HttpsURLConnection? = null

        try {
            val url = this.url ?: URL(stringUrl)
            val urlConnection = url.openConnection() as HttpsURLConnection
            localConnection = urlConnection
            urlConnection.setChunkedStreamingMode(0)
            urlConnection.requestMethod = "GET"
            localConnection = enableSSLPinningIfRequired(urlConnection, url)
            for ((key, value) in processHeaders(headers).entries) {
                localConnection.setRequestProperty(key, value)
            }
            if (localConnection.responseCode != HttpURLConnection.HTTP_OK) {

                val responseString = readStream(localConnection.errorStream)
                PrivacyLog.with()
                        .uri(stringUrl)
                        .duration(System.currentTimeMillis() - start)
                        .responseCode(localConnection.responseCode)
                        .response(responseString)
                        .logTelemetry("privacy_network_failure")
                throw NetworkException.from(responseString, localConnection.responseCode)
            }

            val responseString = readStream(localConnection.inputStream)
            val jsonResponse = JSONObject(responseString)
            PrivacyLog.with()
                    .uri(stringUrl)
                    .duration(System.currentTimeMillis() - start)
                    .responseCode(localConnection.responseCode)
                    .response(responseString)
                    .logTelemetry("privacy_network_success")
            return jsonResponse
        } finally {
            localConnection?.disconnect()
        }
    }

    /**
     * Changes the connection in place and returns the same object; it only installs the TrustKit
     * socket factory for the URL's host when the global flag is set.
     */
    @VisibleForTesting
    fun enableSSLPinningIfRequired(urlConnection: HttpsURLConnection, url: URL): HttpsURLConnection {
        if (sslPinningEnabled) {
            PrivacyLogger.d("Privacy-network", "SSL pinning is enabled")
            urlConnection.sslSocketFactory = TrustKit.getInstance().getSSLSocketFactory(url.host)
        } else {
            PrivacyLogger.d("Privacy-network", "SSL pinning is disabled")
        }
        return urlConnection
    }

    /**
     * Keeps the HTTP status so that callers can branch on it, not just on the message.
     */
    class NetworkException(errorMessage: String?, val responseCode: Int) : Exception(errorMessage) {

        companion object {

            @Throws(IOException::class)
            @JvmStatic
            fun from(responseString: String?, responseCode: Int): NetworkException {
                // Locale.US keeps the digits ASCII; code 404 with body "x" gives "Network error,
                // code: 404, message:x", and a null body prints as "null".
                val error: String = String.format(Locale.US, "Network error, code: %d, message:%s", responseCode, responseString)
                return NetworkException(error, responseCode)
            }
        }
    }

    companion object {

        /**
         * Shared by all instances and read on every request, so changing it affects requests made
         * afterwards.
         */
        @JvmField
        @VisibleForTesting
        var sslPinningEnabled:Boolean = false

        /**
         * The standard HTTP 451 status code.
         */
        @VisibleForTesting
        const val HTTP_UNAVAILABLE_LEGAL = 451

        /**
         * Volatile so that other threads see the instance only once it is fully constructed.
         */
        @Volatile
        var sInstance:NetworkManager? = null

        @JvmStatic
        @VisibleForTesting
        fun instance():NetworkManager {
            // Double-checked locking
            return sInstance ?: synchronized(NetworkManager) {
                // Checked again inside the lock so that two racing threads cannot each create an
                // instance.
                sInstance ?: NetworkManager().also { sInstance = it }
            }
        }

        /**
         * Static entry for Java callers that routes through the shared instance, so that
         * instance's url override applies.
         */
        @JvmStatic
        @Throws(IOException::class, NetworkException::class, JSONException::class)
        fun executeJsonPostLegacy(stringUrl:String?, headers:Map<String, String>?, json:JSONObject?):JSONObject? {
            return instance().executeJsonPost(stringUrl, headers, json)
        }
    }

}
