package com.quatador.mobile.analytics

import androidx.annotation.IntRange
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so every instance comes from withDefaults and starts with all
 * default keys set. customParams has no default and stays absent until set.
 */
class TelemetryParamMap private constructor() : TypeSafeMap() {

    /**
     * Each setter returns this so calls can chain. Calling a setter again for the same key
     * replaces the earlier value.
     */
    fun ignoreSampling(ignoreSampling: Boolean): TelemetryParamMap {
        put(Config.TelemetryParam.IGNORE_SAMPLING, ignoreSampling)
        return this
    }

    /**
     * Stored under APP_STATE as a Boolean, where true means foreground.
     */
    fun isAppForeground(foreground: Boolean): TelemetryParamMap {
        put(Config.TelemetryParam.APP_STATE, foreground)
        return this
    }

    /**
     * A null value is stored, not removed. The key stays present, so contains() still returns true
     * and get() returns null instead of "unknown".
     */
    fun requestId(requestId: String?): TelemetryParamMap {
        put(Config.TelemetryParam.REQUEST_ID, requestId)
        return this
    }

    fun sessionId(sessionId: String?): TelemetryParamMap {
        put(Config.TelemetryParam.SESSION_ID, sessionId)
        return this
    }

    fun networkType(networkType: String): TelemetryParamMap {
        put(Config.TelemetryParam.NETWORK_TYPE, networkType)
        return this
    }

    fun serverip(serverip: String?): TelemetryParamMap {
        put(Config.TelemetryParam.SERVER_IP, serverip)
        return this
    }

    fun bytesReceived(@IntRange(from = 0) bytesReceived: Long): TelemetryParamMap {
        put(Config.TelemetryParam.BYTES_RECEIVED, bytesReceived)
        return this
    }

    fun connectTime(@IntRange(from = 0) connectInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.CONNECT, connectInMillis)
        return this
    }

    fun dnsResolutionTime(@IntRange(from = 0) dnsResolutionInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.DNS_RESOLUTION, dnsResolutionInMillis)
        return this
    }

    fun sslTime(@IntRange(from = 0) sslTime: Long): TelemetryParamMap {
        put(Config.TelemetryParam.SSL_TIME, sslTime)
        return this
    }

    fun uploadTime(@IntRange(from = 0) uploadInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.UPLOAD, uploadInMillis)
        return this
    }

    fun startTime(@IntRange(from = 0) startTimeInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.START_TIME_IN_MILLIS, startTimeInMillis)
        return this
    }

    fun customParams(customParams: Map<String, String>?): TelemetryParamMap {
        put(Config.TelemetryParam.CUSTOM_PARAMS, customParams)
        return this
    }

    /**
     * This is recommended to be in the range 0 to 10.
     */
    fun numberOfRetries(@IntRange(from = 0, to = 10) numberOfRetries: Int): TelemetryParamMap {
        // The 0 to 10 range is a lint hint only. Values outside it are stored as given, with no
        // clamping or exception.
        put(Config.TelemetryParam.NUMBER_OF_RETRIES, numberOfRetries)
        return this
    }

    companion object {
        /**
         * This method is to create an instance with defaults for TelemetryParameters
         * and do not forget to override these parameters.
         * This will create an instance with:
         *
         * - ignoreSampling = false as the default
         * - bytesReceived = 0 as the default
         * - connectTime = 0 as the default
         * - dnsResolutionTime = 0 as the default
         * - numberOfRetries = 0 as the default
         * - sslTime = 0 as the default
         * - startTime = 0 as the default
         * - uploadTime = 0 as the default
         * - networkType = "unknown" as the default
         * - requestId = "unknown" as the default
         * - serverip = "unknown" as the default
         * - sessionId = "unknown" as the default
         *
         * @return an instance holding the default parameters
         */
        @JvmStatic
        fun withDefaults(): TelemetryParamMap {
            // The setters write distinct keys, so their order does not matter. Each call builds a
            // fresh map that callers may override.
            return TelemetryParamMap()
                .ignoreSampling(false)
                .bytesReceived(0)
                .connectTime(0)
                .dnsResolutionTime(0)
                .numberOfRetries(0)
                .sslTime(0)
                .startTime(0)
                .uploadTime(0)
                .networkType("unknown")
                .requestId("unknown")
                .serverip("unknown")
                .sessionId("unknown")
        }
    }
}
