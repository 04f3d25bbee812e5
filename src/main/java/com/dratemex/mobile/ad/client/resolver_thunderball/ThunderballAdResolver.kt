/*
 * Sends ad requests over HTTP in two separate stages: prepareAndMayResolveAdBreaks posts the raw
 * adConfig to the adBreaks endpoint with query parameters taken from the client config, and
 * resolveAdBreaks posts a list of AdBreak to the ads endpoint. Both hand the request to
 * NetworkService asynchronously and return a new CancellationSignal right away, before any result
 * exists. The anonymous NetworkListener in each method turns a network error, a parsed response, a
 * server-reported failure (adBreaks only), a JSON parse error or any other exception into a
 * listener call with an ErrorInfo and AdResolutionStats. The two methods share only the
 * constructor's config and network service, and neither calls the other.
 */
package com.dratemex.mobile.ad.client.resolver_thunderball

import android.os.CancellationSignal
import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.dratemex.mobile.ad.client.extensions.getTAG
import com.dratemex.mobile.ad.client.model.AdBreak
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.model.ErrorInfo
import com.dratemex.mobile.ad.client.network.NetworkService
import com.dratemex.mobile.ad.client.network.listener.NetworkListener
import com.dratemex.mobile.ad.client.network.model.NetworkRequest
import com.dratemex.mobile.ad.client.network.model.NetworkStats
import com.dratemex.mobile.ad.client.resolver.AdResolutionStats
import com.dratemex.mobile.ad.client.resolver.AdResolver
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.math.min

/**
 * An [AdResolver] implementation for using Thunderball.
 *
 * @property tbConfig the config for Thunderball
 * @property networkService The network service to use for ad-resolution network calls
 */
class ThunderballAdResolver(
        private val tbConfig: ThunderballConfig,
        private val networkService: NetworkService
) : AdResolver {

    /**
     * Query parameter names sent on the request URL; resolveAdBreaks uses only the refid key,
     * while the adBreaks call uses all twelve.
     */
    companion object {
        //Query param keys
        const val QUERY_PARAM_KEY_REF_ID = "refid"
        const val QUERY_PARAM_KEY_OS = "os"
        const val QUERY_PARAM_KEY_VSDK_VERSION = "vsdkVer"
        const val QUERY_PARAM_KEY_ADSDK_VERSION = "asdkVer"
        const val QUERY_PARAM_KEY_APP_NAME = "appName"
        const val QUERY_PARAM_KEY_REGION = "region"
        const val QUERY_PARAM_KEY_SITE = "site"
        const val QUERY_PARAM_KEY_EXPERIENCE = "experience"
        const val QUERY_PARAM_KEY_DEVICE = "device"
        const val QUERY_PARAM_KEY_PLAYER_BUCKET = "pbckt"
        const val QUERY_PARAM_KEY_HEIGHT = "height"
        const val QUERY_PARAM_KEY_WIDTH = "width"
    }

    /**
     * This method will
     *      - resolve adBreaks in the adConfig by requesting the adBreaks endpoint
     *      - call listener with the preroll adBreaks, or with error details on failure
     *
     * @param refId refId for source corresponding to this adbreaks lookup
     * @param adConfig adConfig object that needs to be resolved to get adbreaks response
     * @param clientConfig mobile clientConfig containing config/device/platform related information
     * @param resolve not used by this resolver
     * @param listener contains callback interface for when ad resolution completes/fails
     * @return a cancellation signal object, which can be used to cancel this network request.
     */
    override fun prepareAndMayResolveAdBreaks(refId: String, adConfig: String, clientConfig: ClientConfig
                                              , resolve: String, listener: AdResolver.Listener): CancellationSignal {
        // A new signal is made per call, handed to the network service and returned, so the caller
        // can cancel only this one request.
        val cancellationSignal = CancellationSignal()
        // Map values must be Strings, so the numeric height and width are converted with
        // toString(), e.g. a height of 720 is sent as "720".
        val queryParams = mapOf(QUERY_PARAM_KEY_REF_ID to refId,
                QUERY_PARAM_KEY_OS to clientConfig.os,
                QUERY_PARAM_KEY_VSDK_VERSION to clientConfig.vsdkVer,
                QUERY_PARAM_KEY_ADSDK_VERSION to clientConfig.asdkVer,
                QUERY_PARAM_KEY_APP_NAME to clientConfig.appName,
                QUERY_PARAM_KEY_REGION to clientConfig.region,
                QUERY_PARAM_KEY_SITE to clientConfig.site,
                QUERY_PARAM_KEY_EXPERIENCE to clientConfig.experienceName,
                QUERY_PARAM_KEY_DEVICE to clientConfig.devType,
                QUERY_PARAM_KEY_PLAYER_BUCKET to clientConfig.pbckt,
                QUERY_PARAM_KEY_HEIGHT to clientConfig.height.toString(),
                QUERY_PARAM_KEY_WIDTH to clientConfig.width.toString())

        // The adConfig string is posted unchanged as the request body; the resolve argument is not
        // used anywhere in this method.
        val adBreaksCallRequest = NetworkRequest(
                tbConfig.tbAdBreaksEndpoint, clientConfig.networkHeaders,
                adConfig, queryParams
        )

        networkService.executeJsonPostAsync(adBreaksCallRequest, object : NetworkListener<String> {
            // Network failures pass their code and message straight through; only latency is
            // known, so responseParseTimeMs keeps its default of -1.
            override fun onError(errorCode: Int, message: String, networkStats: NetworkStats) {
                listener.onAdBreaksAvailable(refId,
                        emptyMap(),
                        ErrorInfo(errorCode, message),
                        AdResolutionStats(networkStats.latencyMs)
                )
            }

            // statusCode is not checked here; every response reaching onSuccess is parsed.
            override fun onSuccess(statusCode: Int, result: String, networkStats: NetworkStats) {
                // Logs the full response body at debug level.
                Log.d(getTAG(), "adBreaks api response: $result")
                try {
                    // The timer covers only parsing, e.g. a start of 1000 ms and an end of 1012 ms
                    // gives a parseTime of 12.
                    val startParseTimeMs = System.currentTimeMillis()
                    val response = AdBreaksResponseParserV1().parseAdBreaks(result)
                    val parseTime = System.currentTimeMillis() - startParseTimeMs
                    // The response's own success flag decides the outcome; on success only the
                    // preroll list is forwarded, under the map key "preroll".
                    if (response.isSuccess) {
                        //trigger callback
                        listener.onAdBreaksAvailable(refId,
                                mapOf(
                                    "preroll" to response.preroll
                                ),
                                ErrorInfo(),
                                AdResolutionStats(networkStats.latencyMs, parseTime))
                    } else {
                        Log.d(getTAG(), "adBreaksResponse api error: ${response.status.code}  -  ${response.status.msg}")

                        // The body parsed, so the parse time is still reported alongside the
                        // server's own status code and message.
                        listener.onAdBreaksAvailable(refId, emptyMap(),
                                ErrorInfo(response.status.code, response.status.msg),
                                AdResolutionStats(networkStats.latencyMs, parseTime))
                    }


                } catch (e: Exception) {
                    // Gson syntax and parse errors are reported with code 1055 and the exception
                    // message; parse time is omitted and stays -1.
                    if (e is JsonSyntaxException || e is JsonParseException) {
                        Log.d(getTAG(), "adBreaksResponse parse error: ${e.message}")
                        listener.onAdBreaksAvailable(refId, emptyMap(),
                                ErrorInfo(1055, "AdBreak response parse exception : ${e.message}"),
                                AdResolutionStats(networkStats.latencyMs))
                    } else {
                        // Any other exception is reported with code 1050 and the first four stack
                        // trace lines, i.e. the exception line and its top three frames.
                        val traceMsg = shortenedStackTrace(e, 4)
                        Log.d(getTAG(), "/adBreaks generic error: $traceMsg)")
                        listener.onAdBreaksAvailable(refId,
                                emptyMap(),
                                ErrorInfo(1050, "Generic AdBreak response exception : $traceMsg"),
                                AdResolutionStats(networkStats.latencyMs))

                    }
                }
            }

        }, cancellationSignal)

        // Returned before the request finishes; results arrive only through the listener.
        return cancellationSignal
    }


    /**
     * Posts the adBreaks to the ads endpoint and passes the parsed ads to the listener.
     */
    override fun resolveAdBreaks(refId: String, adBreaks: List<AdBreak>, clientConfig: ClientConfig, listener: AdResolver.Listener): CancellationSignal {
        val cancellationSignal = CancellationSignal()
        // Unlike the adBreaks call, no client config fields are sent as query parameters.
        val queryParams = mapOf(QUERY_PARAM_KEY_REF_ID to refId)

        // The body is built with List.toString(), so its text follows each AdBreak's toString()
        // inside square brackets.
        val adsCallRequest = NetworkRequest(
                tbConfig.tbAdsEndpoint, clientConfig.networkHeaders,
                adBreaks.toString(), queryParams
        )
        networkService.executeJsonPostAsync(adsCallRequest,
                object : NetworkListener<String> {
                    // Same handling as the adBreaks error path, with an empty list in place of an
                    // empty map.
                    override fun onError(errorCode: Int, message: String, networkStats: NetworkStats) {
                        listener.onAdsAvailable(refId,
                                emptyList(),
                                ErrorInfo(errorCode, message),
                                AdResolutionStats(networkStats.latencyMs)
                        )
                    }

                    // No status or success flag is examined; any body that parses as a JSON array
                    // of ads is reported as a success with an empty ErrorInfo.
                    override fun onSuccess(statusCode: Int, result: String, networkStats: NetworkStats) {
                        try {
                            val startParseTimeMs = System.currentTimeMillis()
                            val adsList = AdsResponseParser().parseAds(result)
                            val parseTime = System.currentTimeMillis() - startParseTimeMs
                            listener.onAdsAvailable(refId,
                                    adsList,
                                    ErrorInfo(),
                                    AdResolutionStats(networkStats.latencyMs, parseTime))
                        } catch (e: Exception) {
                            // Parse errors on the ads path use code 1065, and other exceptions use
                            // 1060 with only the message, not a stack trace.
                            if (e is JsonSyntaxException || e is JsonParseException) {
                                Log.d(getTAG(), "/ads parse error: ${e.message}")
                                listener.onAdsAvailable(refId, emptyList(),
                                        ErrorInfo(1065, "AdS response parse exception : ${e.message}"),
                                        AdResolutionStats(networkStats.latencyMs))
                            } else {
                                Log.d(getTAG(), "/ads generic error: ${e.message}")
                                listener.onAdsAvailable(refId,
                                        emptyList(),
                                        ErrorInfo(1060, "Generic Ads response exception : ${e.message}"),
                                        AdResolutionStats(networkStats.latencyMs))
                            }
                        }

                    }
                },
                cancellationSignal)

        return cancellationSignal
    }


    /**
     * Prints shortened version of stack trace. Cuts down on amount of logs printed for generic exceptions.
     *
     * @param maxLines maximum number of lines to print. The lines are printed starting from top, i.e the place where exception occurs.
     */
    fun shortenedStackTrace(e : Exception, maxLines : Int) : String {
        // The trace is printed into an in-memory writer rather than to stderr, so it can be cut
        // before logging.
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        val exceptionAsString = sw.toString()
        // printStackTrace ends with a newline, so splitting on "\n" leaves one trailing empty
        // element after the last real line.
        val logStrings = exceptionAsString.split("\n".toRegex())
        val sb = StringBuilder()
        // Caps the line count, e.g. a 10-element split with maxLines 4 keeps 4 lines, while a
        // 3-element split keeps all 3; a maxLines of zero or less gives an empty string.
        val numLines = min(logStrings.size, maxLines)
        for (i in 0 until numLines) {
            // Each kept line gets a newline appended, so the result always ends with "\n" unless
            // it is empty.
            sb.append(logStrings[i]).append("\n")
        }
        return sb.toString()
    }

}
