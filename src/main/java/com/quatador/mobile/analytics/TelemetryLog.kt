package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Debug
import android.os.Handler
import android.os.SystemClock
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.util.ConcurrentModificationException
import java.util.HashMap
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import org.json.JSONException
import org.json.JSONObject

/**
 * Samples telemetry events and sends them to [YSNSnoopy].
 */
class TelemetryLog private constructor() {
    private var tracking = false
    private var samplingTable: MutableMap<String, Float>? = null
    private var defaultSamplingPercentage = 1.0f
    private var skipNetworkTracking = false
    private val executor: Executor = ThreadPoolExecutorSingleton.getInstance()
    /**
     * Seeded from the clock, so sampling rolls differ between runs.
     */
    private val random = Random(System.currentTimeMillis())
    /**
     * A plain HashMap keyed by event name, read and written by logDurationStart and
     * logDurationStop.
     */
    private val durationStartTimes: MutableMap<String, Long> = HashMap()
    private val ysnSnoopy = YSNSnoopy.instance
    private var networkType = UNKNOWN

    fun getSamplingTable(): Map<String, Float>? {
        return samplingTable
    }

    fun setNetworkType(type: String?) {
        // Null, empty or whitespace-only input, e.g. "  ", is stored as UNKNOWN.
        networkType = if (type == null || type.isBlank()) {
            UNKNOWN
        } else {
            type
        }
    }

    fun getNetworkType(): String {
        return networkType
    }

    // tries jsonObject.put() and silently logs and error if JSON exception occurs
    private fun putJsonValue(
        jsonObject: JSONObject,
        key: String,
        value: Any?
    ) {
        try {
            jsonObject.put(key, value)
        } catch (e: JSONException) {
            log("Error: " + e.message, 6)
        }
    }

    private fun shouldLogUrl(bypassSampling: Boolean, url: String): Boolean {
        // Tracking is checked first, so bypassSampling cannot log while tracking is off. Only
        // forceLogEvent ignores the tracking flag.
        return isTracking && (bypassSampling || shouldSample(url))
    }

    private fun buildEventJson(
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = 0) duration: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        httpStatus: String?,
        @IntRange(from = 0, to = 10) retries: Int,
        networkType: String,
        params: Map<String, String>?
    ): JSONObject {
        val json = JSONObject()
        sessionId?.let { putJsonValue(json, KEY_SESSION_ID, it) }
        requestId?.let { putJsonValue(json, KEY_REQUEST_ID, it) }
        putJsonValue(json, KEY_VERSION, VERSION)
        putJsonValue(json, KEY_NAME, name)
        // Numeric fields are sent as strings, e.g. 250 becomes "250".
        putJsonValue(json, KEY_START_TIME_MS, startTimeMilliseconds.toString())
        putJsonValue(json, KEY_DURATION, duration.toString())
        putJsonValue(json, KEY_URL, url)
        putJsonValue(json, KEY_BYTES_RECEIVED, bytesReceived.toString())
        // With org.json, putting a null value removes the key, so a null httpStatus leaves
        // "httpstatus" out of the event.
        putJsonValue(json, KEY_HTTP_STATUS, httpStatus)
        putJsonValue(json, KEY_RETRIES, retries.toString())
        putJsonValue(json, KEY_NETWORK, networkType)
        // Custom keys get the "c-" prefix, so a param named "name" becomes "c-name" and cannot
        // overwrite a fixed key.
        if (params != null) {
            for ((key, value) in params) {
                putJsonValue(json, PROPERTY_PREFIX + key, value)
            }
        }
        return json
    }

    private fun sendToSnoopy(bypassSampling: Boolean, type: YSNTelemetryEventType, event: JSONObject) {
        if (bypassSampling) {
            // Stored under the "c-" prefix, so the flag arrives as "c-ignore_sampling".
            putJsonValue(event, PROPERTY_PREFIX + IGNORE_SAMPLING, true)
        }
        ysnSnoopy.logTelemetry(type, event.toString())
    }

    /**
     * An empty name is never sampled. The network methods pass the url here, so an empty url is
     * dropped unless sampling is bypassed.
     */
    private fun shouldSample(eventName: String): Boolean {
        var output = true
        if ("" == eventName) {
            return false
        }
        var percentage = defaultSamplingPercentage
        samplingTable?.run {
            // If the key is removed between containsKey and get, get returns null and the event is
            // treated as 0%.
            percentage = if (containsKey(eventName)) {
                get(eventName) ?: 0f
            } else {
                defaultSamplingPercentage
            }
            // Table values are stored unclamped by addSamplingTable, so clamping happens here.
            // Above 1 logs without a roll, and below 0 is treated as 0.
            if (percentage > 1) {
                return true // 100% sampling, no roll required
            } else if (percentage < 0) {
                percentage = 0f
            }
        }
        // Exactly 1 skips the roll. With 0.6, a roll of 0.42 is logged and a roll of 0.75 is
        // skipped.
        if (percentage != 1f) {
            val randomFloat = random.nextFloat()
            // percent should be between 0-1 for probability checking
            output = randomFloat <= percentage
            if (!output) {
                log("Skipping event - dice roll: $randomFloat", 3)
                log("Name: $eventName", 3)
            }
        }
        return output
    }

    /**
     * Adds percentages for given keys to sampling table. Percentages should be between 0-1 inclusive.
     * Any percentage greater than 1 will be treated as 100%.
     * Any percentage less than 0 will be treated as 0%.
     *
     * @param table Map containing key(String - analytics event name)/value(Float - in range of 0.0~1.0,
     * percentage of events to log) pairs to be added to the sampling table. This will take precedence over any values
     * already in the table. Any percentages not updated will keep their current value
     */
    fun addSamplingTable(table: Map<String, Float>) {
        // The table is created on first use. As a ConcurrentHashMap, it can be read by sampling on
        // other threads while it is being updated.
        if (samplingTable == null) {
            samplingTable = ConcurrentHashMap<String, Float>()
        }
        // New entries replace existing ones with the same key. Keys not in the table keep their
        // value.
        samplingTable?.putAll(table)
    }

    /**
     * Remove an event and its corresponding sampling percentage from the sampling table. After removal any associated
     * event will use the value set in [setDefaultSamplingPercentage] instead
     *
     * @param key - String - analytics event name
     */
    fun removeSamplingTableKey(key: String?) {
        key?.let {
            samplingTable?.remove(key)
        }
    }

    /**
     * Sets default sampling percentage. Any events not added via [addSamplingTable] will use this percent for sampling.
     * Percentage should be between 0-1.
     * Any percentage greater than 1 will be treated as 100%.
     * Any percentage less than 0 will be treated as 0%.
     * A percentage of .6 would result in sampling ~60% of the time, 1 ~100% of the time, and 0 <0 1% of the time
     *
     * @param percentage - defaults to 1.0 (100%)
     */
    fun setDefaultSamplingPercentage(@FloatRange(from = 0.0, to = 1.0) percentage: Float) {
        // Clamped once on input, e.g. 1.5 becomes 1 and -0.2 becomes 0, so shouldSample needs no
        // clamp for the default.
        defaultSamplingPercentage = when {
            percentage > 1 -> 1f
            percentage < 0 -> 0f
            else -> percentage
        }
    }

    fun getDefaultSamplingPercentage(): Float {
        return defaultSamplingPercentage
    }

    fun skipNetworkTracking(skipTracking: Boolean) {
        skipNetworkTracking = skipTracking
    }

    fun skipNetworkTracking(): Boolean {
        return skipNetworkTracking
    }

    /**
     * Enables or disables telemetry tracking, false to disable, true to enable
     *
     * @param enabled - True to enable Telemetry logging, false to disable it
     * @param context - Used to read the ENABLE_TELEMETRY resource flag
     */
    fun enableTracking(enabled: Boolean, context: Context) {
        // Both the resource flag and the argument must be true. With the flag false, tracking
        // cannot be enabled.
        tracking = context.resources.getBoolean(R.bool.ENABLE_TELEMETRY) && enabled
    }

    val isTracking: Boolean
        /**
         * Returns whether or not telemetry tracking is currently enabled or not
         * @return True if telemetry logging is enabled, false otherwise
         */
        get() = tracking

    /**
     * Logs an event without performing any checks against the tracking flag or sampling percentage
     *
     * @param eventName  Name of the event
     * @param properties Custom properties to log along with event. Keys will be prepended with <code>PROPERTY_PREFIX<code/>
     */
    fun forceLogEvent(eventName: String, properties: Map<String, String>?) {
        // The properties are copied on the caller's thread before the task is queued. Changes the
        // caller makes afterwards do not reach the queued event.
        val params = shallowCopy(properties)
        executor.execute {
            val event = JSONObject()
            putJsonValue(event, KEY_VERSION, VERSION)
            putJsonValue(event, KEY_NAME, eventName)
            params?.let {
                for ((key, value) in params) {
                    putJsonValue(event, PROPERTY_PREFIX + key, value)
                }
            }
            sendToSnoopy(true, YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, event)
            log(event.toString(), 3)
        }
    }

    @VisibleForTesting
    fun log(message: String, logLevel: Int) {
        val debugLogsPrefsId = Log.PREFS_ID_DEBUG_LOGS
    }

    /**
     * Logs an event if it is sampled.
     * Note This method should always log if percentage &ge; 1 and never if &le; 0 (unless bypassSampling=true).
     *
     * @param bypassSampling true to always log the event.
     * @param eventName      Name of event
     * @param properties     Custom properties to log along with event. Keys will be prepended with <code>PROPERTY_PREFIX<code/>
     */
    fun logEvent(bypassSampling: Boolean, eventName: String, properties: Map<String, String>?) {
        if (shouldLogUrl(bypassSampling, eventName)) {
            forceLogEvent(eventName, properties)
        }
    }

    /**
     * Logs an event, with duration specified. Assumes event was executed on current thread
     *
     * @param bypassSampling true to always log the event (Force Log), false
     * to log the event only if it is sampled
     * @param eventName      Name of event
     * @param duration       Elapsed time in milliseconds
     * @param properties     Custom properties to be logged along with event. Keys will be prepended with <code>PROPERTY_PREFIX<code/>
     */
    fun logDurationEvent(
        bypassSampling: Boolean,
        eventName: String,
        @IntRange(from = 0) duration: Long,
        networkType: String,
        properties: Map<String, String>?
    ) {
        if (shouldLogUrl(bypassSampling, eventName)) {
            val params = shallowCopy(properties)
            executor.execute {
                val event = JSONObject()
                putJsonValue(event, KEY_VERSION, VERSION)
                putJsonValue(event, KEY_NAME, eventName)
                putJsonValue(event, KEY_DURATION, duration.toString())
                putJsonValue(event, KEY_NETWORK, networkType)
                params?.let {
                    for ((key, value) in params) {
                        putJsonValue(event, PROPERTY_PREFIX + key, value)
                    }
                }
                sendToSnoopy(bypassSampling, YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, event)
                log(event.toString(), 3)
            }
        }
    }

    /**
     * Logs an event to track execution time of a certain piece of code.
     *
     * @param bypassSampling true to always log the event (Force Log), false
     * to log the event only if it is sampled
     * @param eventName      Name of event
     * @param runnable       Code to time
     * @param handler        Handler to post the runnable to, or null to run it on the current thread
     * @param properties     Custom properties to log along with event. Keys will be prepended with <code>PROPERTY_PREFIX<code/>
     */
    fun logDurationEvent(
        bypassSampling: Boolean,
        eventName: String,
        runnable: Runnable,
        handler: Handler?,
        networkType: String,
        properties: Map<String, String>?
    ) {
        // With a handler, the runnable is only posted. The stop below then runs right after
        // posting, so the measured span ends before the runnable executes.
        logDurationStart(eventName)
        if (handler != null) {
            handler.post(runnable)
        } else {
            runnable.run()
        }
        logDurationStop(bypassSampling, eventName, networkType, properties)
    }

    /**
     * Record a timestamp for an event
     *
     * @param eventName Name of the event
     */
    fun logDurationStart(eventName: String) {
        // There is one start time per name. Starting the same name again overwrites the earlier
        // time.
        durationStartTimes[eventName] = SystemClock.uptimeMillis()
    }

    /**
     * Uses [SystemClock.uptimeMillis] to check elapsed time between start and end
     * and report it to Server (if event is sampled)
     *
     * @param bypassSampling true to always log the event (Force Log), false
     * to log the event only if it is sampled
     * @param eventName      Name of the event
     * @param properties     Custom properties to log along with event. Keys will be prepended with <code>PROPERTY_PREFIX<code/>
     */
    fun logDurationStop(
        bypassSampling: Boolean,
        eventName: String,
        networkType: String,
        properties: Map<String, String>?
    ) {
        val startTime = durationStartTimes[eventName]
        if (startTime != null) {
            // uptimeMillis stops during deep sleep. A start of 1000 and a stop of 1250 give 250
            // ms.
            logDurationEvent(bypassSampling, eventName, SystemClock.uptimeMillis() - startTime, networkType, properties)
            // The entry is removed after logging, so a second stop for the same name only produces
            // the "not found" log.
            durationStartTimes.remove(eventName)
        } else {
            log("logDurationStop event name not found: $eventName", 5)
        }
    }

    /**
     * Log request/response round trip time for an event.
     *
     * @param bypassSampling true to always log the event (Force Log), false
     * to log the event only if it is sampled
     * @param startTimeMilliseconds time request start. can use SystemClock.uptimeMillis()
     * @param duration              elapsed time
     * @param url                   event url
     * @param bytesReceived         bytes received
     * @param properties            pass event relevant information like error message, empty string or null if not present
     */
    @SuppressLint("Range")
    fun logNetworkCommunicationTime(
        bypassSampling: Boolean,
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = -1) duration: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        httpStatus: String,
        @IntRange(from = 0, to = 10) retries: Int,
        networkType: String,
        properties: Map<String, String>?
    ) {
        if (shouldLogUrl(bypassSampling, url)) {
            val params = shallowCopy(properties)
            executor.execute {
                val event = buildEventJson(
                    sessionId,
                    requestId,
                    name,
                    startTimeMilliseconds,
                    duration,
                    url,
                    bytesReceived,
                    httpStatus,
                    retries,
                    networkType,
                    params
                )
                sendToSnoopy(bypassSampling, YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, event)
                log(event.toString(), 3)
            }
        }
    }

    @SuppressLint("Range")
    fun logNetworkCommunicationTimeWithAppState(
        bypassSampling: Boolean,
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = -1) duration: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        httpStatus: String?,
        @IntRange(from = 0, to = 10) retries: Int,
        networkType: String,
        isAppForeground: Boolean,
        properties: Map<String, String>?
    ) {
        if (shouldLogUrl(bypassSampling, url)) {
            val params = shallowCopy(properties)
            executor.execute {
                val event = buildEventJson(
                    sessionId,
                    requestId,
                    name,
                    startTimeMilliseconds,
                    duration,
                    url,
                    bytesReceived,
                    httpStatus,
                    retries,
                    networkType,
                    params
                )
                // app_state is added after the shared fields, as "foreground" or "background".
                putJsonValue(
                    event, KEY_APP_STATE,
                    if (isAppForeground) FOREGROUND else BACKGROUND
                )
                sendToSnoopy(bypassSampling, YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, event)
                log(event.toString(), 3)
            }
        }
    }

    /**
     * Logs the total PSS of the app's process, see [Debug.MemoryInfo.getTotalPss]
     */
    fun logMemoryPss(eventName: String, appContext: Context?) {
        // The event name is used for sampling, and bypass is never allowed here.
        if (shouldLogUrl(false, eventName)) {
            if (appContext == null) {
                log("Context is null - skipping memory logging", 5)
                return
            } else {
                // allows pass a Activity or Fragment (by calling Acitivty.getAppContext)
                val context = appContext.applicationContext
                val activityManager = context.getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as ActivityManager?
                if (activityManager != null) {
                    executor.execute {
                        // Only the process whose name equals the package name is reported, and the
                        // loop stops after the first match.
                        val appProcesses = activityManager.runningAppProcesses
                        for (process in appProcesses) {
                            if (process.processName == context.packageName) {
                                val myMemPids = intArrayOf(process.pid)
                                val ai =
                                    activityManager.getProcessMemoryInfo(myMemPids)
                                val item = JSONObject()
                                putJsonValue(item, KEY_VERSION, VERSION)
                                putJsonValue(item, KEY_NAME, eventName)
                                if (ai != null && ai.isNotEmpty()) {
                                    // totalPss is in kilobytes. -1 marks that no memory info was
                                    // returned.
                                    putJsonValue(item, KEY_MEMORY, ai[0].totalPss)
                                } else {
                                    putJsonValue(item, KEY_MEMORY, -1)
                                }
                                sendToSnoopy(
                                    false,
                                    YSNTelemetryEventType.YSNTelemetryEventTypeTimeable,
                                    item
                                )
                                log(item.toString(), 3)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as [logNetworkCommunicationTime] but details timings for DNS and SSL
     *
     * @param bypassSampling       ignore sampling percentage. Allows log ALL events.
     * @param sslTimeMilliseconds  Total time (in milliseconds) taken as a result
     * of the SSL handshake performed to set up the connection.
     * @param dnsTimeMilliseconds  Total time (in milliseconds) taken as a result
     * of the DNS resolving performed.
     * @param connectTimeMilliseconds time to connect.
     * @param upTimeMilliseconds time to upload, i.e. write on the connection
     * @param serverIp server ip address, logged only when not null
     */
    @SuppressLint("Range")
    fun logNetworkCommunicationTime(
        bypassSampling: Boolean,
        sessionId: String?,
        requestId: String?,
        name: String,
        @IntRange(from = 0) startTimeMilliseconds: Long,
        @IntRange(from = -1) duration: Long,
        url: String,
        @IntRange(from = 0) bytesReceived: Long,
        @IntRange(from = 0) sslTimeMilliseconds: Long,
        httpStatus: String,
        @IntRange(from = 0, to = 10) retries: Int,
        networkTypeName: String,
        @IntRange(from = 0) dnsTimeMilliseconds: Long,
        @IntRange(from = 0) connectTimeMilliseconds: Long,
        @IntRange(from = 0) upTimeMilliseconds: Long,
        serverIp: String?
    ) {

        if (shouldLogUrl(bypassSampling, url)) {
            executor.execute {
                val event = buildEventJson(
                    sessionId,
                    requestId,
                    name,
                    startTimeMilliseconds,
                    duration,
                    url,
                    bytesReceived,
                    httpStatus,
                    retries,
                    networkTypeName,
                    null
                )
                putJsonValue(
                    event, KEY_SSL_TIME_MS,
                    sslTimeMilliseconds.toString()
                )
                putJsonValue(event, KEY_DNS, dnsTimeMilliseconds.toString())
                putJsonValue(event, KEY_CON, connectTimeMilliseconds.toString())
                putJsonValue(event, KEY_UP, upTimeMilliseconds.toString())
                // serverIp is added only when present, so the key is absent rather than null.
                if (serverIp != null) {
                    putJsonValue(event, KEY_SERVER_IP, serverIp)
                }
                sendToSnoopy(bypassSampling, YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, event)
                log(event.toString(), 3)
            }
        }
    }

    /**
     * An empty or null map becomes null. If the source changes during the copy, the event goes out
     * without its properties rather than failing.
     */
    fun shallowCopy(original: Map<String, String>?): Map<String, String>? {
        try {
            if (original != null && original.isNotEmpty()) {
                return createHashMap(original)
            }
        } catch (e: ConcurrentModificationException) {
            log("Exception while doing shallow copy. " + e.message, 6)
        }
        return null
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createHashMap(source: Map<String, String>): HashMap<String, String> {
        return HashMap(source)
    }

    companion object {
        /**
         * The single shared instance. The constructor is private.
         */
        @JvmStatic
        val instance = TelemetryLog()

        const val LOG_TAG = "Telemetry"
        /**
         * Prefix for custom property keys and the ignore_sampling flag.
         */
        const val PROPERTY_PREFIX = "c-"
        const val COLD_START_FRESH_CONTENT_EVENT_NAME = "cold_start_fresh_content"
        const val COLD_START_STALE_CONTENT_EVENT_NAME = "cold_start_stale_content"
        const val COLD_START_NO_CONTENT_EVENT_NAME = "cold_start_no_content"
        const val KEY_SESSION_ID = "sid"
        const val KEY_REQUEST_ID = "rid"
        const val KEY_VERSION = "ver"
        const val KEY_NAME = "name"
        const val KEY_START_TIME_MS = "stms"
        const val KEY_DURATION = "dur"
        const val KEY_URL = "url"
        const val KEY_BYTES_RECEIVED = "bytes_recv"
        const val KEY_HTTP_STATUS = "httpstatus"
        const val KEY_MEMORY = "memory"
        const val KEY_SSL_TIME_MS = "ssl"
        const val KEY_DNS = "dns"
        const val KEY_CON = "con"
        const val KEY_UP = "up"
        const val KEY_NETWORK = "nwt"
        const val KEY_SERVER_IP = "sip"
        const val KEY_RETRIES = "retries"
        const val KEY_APP_STATE = "app_state"
        const val FOREGROUND = "foreground"
        const val BACKGROUND = "background"
        const val IGNORE_SAMPLING = "ignore_sampling"
        const val INSTALL_ID = "install_id"
        // general default for unknown network types
        const val UNKNOWN = "unknown"
        const val WIFI = "wifi"
        const val WWAN = "wwan"
        const val BLUETOOTH = "bluetooth"
        const val ETHERNET = "ethernet"
        const val VERSION = "9.1.1"

        /**
         * Convenience method to get networkType from activityContext.
         *
         * @param activityContext activityContext
         * @return the network type name, or [UNKNOWN]
         */
        @JvmStatic
        fun getNetworkType(activityContext: Context?): String {
            if (activityContext == null) {
                return UNKNOWN
            }
            val connMgr = activityContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager?
            return networkTypeName(connMgr?.activeNetworkInfo)
        }

        @JvmStatic
        fun networkTypeName(netInfo: NetworkInfo?): String {
            var networkType: String

            // Disconnected or absent network info yields UNKNOWN.
            networkType = if (netInfo != null && netInfo.isConnectedOrConnecting) {
                when (netInfo.type) {
                    ConnectivityManager.TYPE_MOBILE -> {
                        // Mobile networks report the subtype name, e.g. "LTE", rather than a fixed
                        // constant.
                        netInfo.subtypeName
                    }
                    ConnectivityManager.TYPE_WIFI -> {
                        WIFI
                    }
                    ConnectivityManager.TYPE_WIMAX -> {
                        // WiMAX is reported as WWAN.
                        WWAN
                    }
                    ConnectivityManager.TYPE_BLUETOOTH -> {
                        BLUETOOTH
                    }
                    ConnectivityManager.TYPE_ETHERNET -> {
                        ETHERNET
                    }
                    else -> {
                        UNKNOWN
                    }
                }
            } else {
                UNKNOWN
            }

            return networkType
        }

        /**
         * Whether or not the app is in foreground
         * @return true if app is currently in foreground
         */
        @JvmStatic
        fun isAppForeground(): Boolean {
            return YSNSnoopy.instance.isAppForeground
        }
    }
}
