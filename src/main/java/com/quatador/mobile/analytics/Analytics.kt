package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.SystemClock
import android.webkit.WebView
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.comscore.PublisherConfiguration
import com.quatador.mobile.analytics.Config.EventParam
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.quatador.mobile.analytics.Config.ReasonCode
import com.quatador.mobile.analytics.Config.TelemetryParam
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.quatador.mobile.privacy.PrivacyClient
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import java.net.HttpCookie
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject
import com.comscore.Analytics as ComScoreAnalytics

class Analytics private constructor() : PrivacyClient {
    private lateinit var context: Application
    private lateinit var executor: ExecutorService
    /**
     * Stays null until the end of init. Every ?.execute on it silently drops the task before then,
     * including listener adds, removes and event notifications.
     */
    private var serialExecutor: SerialExecutor? = null
    @VisibleForTesting
    lateinit var consentProvider: PrivacyConsentProvider
    private lateinit var accessibilityProvider: AccessibilityProvider
    private lateinit var installReferrerRetriever: InstallReferrerRetriever
    @VisibleForTesting
    val eventLoggingListeners = ArrayList<OAEventLoggingListener>()

    fun applicationSpaceId(): String = YSNSnoopy.instance.applicationSpaceId

    /**
     * No identifiers are reported to the privacy manager.
     */
    override fun getIdentifiers(): Map<String, String> = HashMap()

    /**
     * Retrieve the WebView cookie.
     *
     * @return Oath WebView cookie.
     */
    fun getWVCookie(): HttpCookie? {
        return YSNSnoopy.instance.wvCookie
    }

    /**
     * To track a click event. Determines what is being clicked based on the
     * SpaceId. Also provides options to be logged along with the click using the
     * tokens.
     */
    fun logClick(spaceId: Long, pageParamsMap: Map<String, Any>?, clickInfoMap: Map<String, Any>?) {
        YSNSnoopy.instance.logClick(spaceId, pageParamsMap, clickInfoMap)
    }

    /**
     * To track an event through a Direct API. Registered logging listeners are notified as well.
     */
    fun logDirectEvent(eventName: String, eventParams: EventParamMap?) {
        var customParams: Map<String, Any>? = null
        var hostName: String? = null
        var isIntentionalUserAction: Boolean? = null
        eventParams?.apply {
            customParams = get(Config.EventParam.CUSTOM_PARAMS)
            hostName = get(Config.EventParam.LOG_DIRECT_HOST_NAME)
            isIntentionalUserAction = get(Config.EventParam.IS_USER_ACTION_WITH_INTENT)
        }
        // Snoopy logs the event on the calling thread. Listeners are told afterwards on
        // serialExecutor, so they may run after this method returns.
        YSNSnoopy.instance.logDirectEvent(eventName, customParams, hostName, isIntentionalUserAction)
        dispatchDirectEvent(eventName, customParams, hostName)
    }

    /**
     * To track the timing of an event or action.
     *
     * @param eventName      Name of the event for the duration that is being
     * logged.
     * @param elapsedMillis  Duration between start and stop in milliseconds that will be
     * logged with the event.
     * @param map            telemetry parameters
     */
    fun logDurationEvent(eventName: String, @IntRange(from = 0) elapsedMillis: Long,
                         map: ColdStartParamMap) {
        // The sampling flag, network type and custom params come from the map, and the rest are
        // passed as given.
        telemetryLog.logDurationEvent(
            map.get(Config.TelemetryParam.IGNORE_SAMPLING),
            eventName,
            elapsedMillis,
            map.get(Config.TelemetryParam.NETWORK_TYPE),
            map.get(Config.TelemetryParam.CUSTOM_PARAMS))
    }

    /**
     * To track the timing of an event or action by beginning the timer.
     *
     * @param eventName   Name of the event for the duration that is being
     * logged. Can't be null, empty, or whitespace-only.
     */
    fun logDurationStart(eventName: String) {
        telemetryLog.logDurationStart(eventName)
    }

    /**
     * To track the timing of an event or action by stopping the timer.
     *
     * @param eventName   Name of the event for the duration that is being
     * logged. Can't be null, empty, or whitespace-only.
     * @param map         telemetry parameters
     */
    fun logDurationStop(eventName: String, map: ColdStartParamMap) {
        telemetryLog.logDurationStop(
            map.get(Config.TelemetryParam.IGNORE_SAMPLING),
            eventName,
            map.get(Config.TelemetryParam.NETWORK_TYPE),
            map.get(Config.TelemetryParam.CUSTOM_PARAMS))
    }

    /**
     * To track a duration event that is triggered by a [Runnable].
     *
     * @param eventName   Name of the event for the duration that is being
     * logged. Can't be null, empty, or whitespace-only.
     * @param runnable    [Runnable] to trigger the duration event.
     * @param handler     [Handler] to run the runnable on.
     * @param map         telemetry parameters
     */
    fun logDurationEvent(eventName: String,
                         runnable: Runnable,
                         handler: Handler?,
                         map: ColdStartParamMap) {
        telemetryLog.logDurationEvent(map.get(TelemetryParam.IGNORE_SAMPLING),
                eventName, runnable, handler, map.get(TelemetryParam.NETWORK_TYPE),
                map.get(TelemetryParam.CUSTOM_PARAMS))
    }

    /**
     * To log events generically.
     *
     * @param eventName     Name of the event that is being logged
     * @param eventType     Type of the event. This is a predefined type as defined in [EventType].
     * @param eventTrigger  Event Trigger which you are tracking. This is a predefined type as defined in [EventTrigger]
     * @param params        Optional parameters that will be tracked along with the view, refer [EventParamMap]
     */
    fun logEvent(eventName: String, eventType: EventType, eventTrigger: EventTrigger, params: EventParamMap?) {
        // A null map means nothing is sent to Snoopy and no listener is notified.
        if (params == null) {
            // A valid params map must be passed.
            return
        }
        val isUserInteraction: Boolean = params.get(EventParam.USER_INTERACTION)
        val reasonCode: ReasonCode = params.get(EventParam.REASON_CODE)
        val spaceId: Long = params.get(EventParam.SPACE_ID)
        val sdkName: String? = params.get(EventParam.SDK_NAME)
        val pageInfoArg: List<Map<String, String>> = params.get(EventParam.LINKED_VIEWS)
        val timedEventId: String? = params.get(EventParam.TIMED_EVENT_ID)
        val customParams: Map<String, Any> = params.get(EventParam.CUSTOM_PARAMS)
        val isIntentionalUserAction: Boolean? = params.get(EventParam.IS_USER_ACTION_WITH_INTENT)
        YSNSnoopy.instance.logEventTrigger(eventName, eventType.eventType,
                spaceId, isUserInteraction, customParams, pageInfoArg,
                reasonCode.value, sdkName, timedEventId, eventTrigger.eventTrigger, null,
                isIntentionalUserAction)
        // Listeners get the same values that were passed to Snoopy, but the timed event id and the
        // intentional-user-action flag are left out.
        dispatchEvent(eventName, eventType, spaceId, isUserInteraction, customParams, pageInfoArg, reasonCode,
                sdkName, eventTrigger)
    }

    /**
     * This API allows you to log a Location event.
     *
     * @param location      Location that should be logged.
     * @param extraParams   Parameters whose custom params are tracked along with the location; nothing is logged without them
     */
    @Suppress("UNCHECKED_CAST")
    fun logLocationEvent(location: Location, extraParams: EventParamMap?) {
        // A null map means the location is not logged at all. The custom params are passed through
        // as a String-valued map.
        if (extraParams != null) {
            YSNSnoopy.instance.logLocationEvent(location,
                    extraParams.get(EventParam.CUSTOM_PARAMS) as Map<String, String>?)
        }
    }

    /**
     * This API allows you to log the memory usage (PSS).
     *
     * @param eventName     Name of the event being logged.
     * @param context       The application context
     */
    fun logMemoryStats(eventName: String, context: Context) {
        telemetryLog.logMemoryPss(eventName, context)
    }

    /**
     * To log telemetry events.
     *
     * @param eventName         Name of the event for the duration that is being
     * logged. Can't be null or empty.
     * @param url               Url of the service consumed by library. Can't be null or empty.
     * @param durationInMillis  Duration between two events should be given in milliseconds.
     * @param httpStatus        Status code of the network operation.
     * @param telemetryParamMap telemetry parameters
     */
    fun logTelemetry(eventName: String, url: String,
                     @IntRange(from = -1) durationInMillis: Long,
                     @IntRange(from = 100, to = 600) httpStatus: Int,
                     telemetryParamMap: TelemetryParamMap) {
        val containsAppState = telemetryParamMap.contains(TelemetryParam.APP_STATE)
        // The && skips reading APP_STATE when the key is absent, so appState is false unless it
        // was set.
        val appState = containsAppState && telemetryParamMap.get(TelemetryParam.APP_STATE)
        val ignoreSampling = telemetryParamMap.get(TelemetryParam.IGNORE_SAMPLING)
        val retryCount = telemetryParamMap.get(TelemetryParam.NUMBER_OF_RETRIES)
        val startTime = telemetryParamMap.get(TelemetryParam.START_TIME_IN_MILLIS)
        val totalBytes = telemetryParamMap.get(TelemetryParam.BYTES_RECEIVED)
        val connectTime = telemetryParamMap.get(TelemetryParam.CONNECT)
        val sslTime = telemetryParamMap.get(TelemetryParam.SSL_TIME)
        val dnsTime = telemetryParamMap.get(TelemetryParam.DNS_RESOLUTION)
        val uploadTime = telemetryParamMap.get(TelemetryParam.UPLOAD)
        val networkType = telemetryParamMap.get(TelemetryParam.NETWORK_TYPE)
        val requestId = telemetryParamMap.get(TelemetryParam.REQUEST_ID)
        val sessionId = telemetryParamMap.get(TelemetryParam.SESSION_ID)
        val host = telemetryParamMap.get(TelemetryParam.SERVER_IP)
        val customParams = telemetryParamMap.get(TelemetryParam.CUSTOM_PARAMS)
        // When START_TIME_IN_MILLIS is 0 the start is worked back from now. For example, now =
        // 1,700,000 ms and durationInMillis = 250 gives a start of 1,699,750 ms.
        val trueStartTime = if (startTime == 0L)
                System.currentTimeMillis() - durationInMillis else startTime

        // Branch order matters. An app state wins even when custom params are present. Custom
        // params alone drop the SSL, DNS, connect, upload and server IP values, which only the
        // last branch sends.
        if (containsAppState) {
            telemetryLog.logNetworkCommunicationTimeWithAppState(ignoreSampling, sessionId, requestId,
                    eventName, trueStartTime, durationInMillis, url, totalBytes, httpStatus.toString(),
                    retryCount, networkType, appState, customParams)
        } else if (customParams != null) {
            telemetryLog.logNetworkCommunicationTime(ignoreSampling, sessionId, requestId,
                    eventName, trueStartTime, durationInMillis, url, totalBytes,
                    httpStatus.toString(), retryCount, networkType, customParams)
        } else {
            telemetryLog.logNetworkCommunicationTime(ignoreSampling, sessionId, requestId,
                    eventName, trueStartTime, durationInMillis, url, totalBytes, sslTime,
                    httpStatus.toString(), retryCount, networkType, dnsTime, connectTime,
                    uploadTime, host)
        }
    }

    /**
     * To track a telemetry event.
     *
     * @param eventName      Name of the event being logged.
     * @param properties     Optional parameters that will be tracked along with the view
     * @param ignoreSampling WARNING: may result in high volume of requests
     */
    fun logTelemetryEvent(eventName: String, properties: Map<String, String>?, ignoreSampling: Boolean) {
        telemetryLog.logEvent(ignoreSampling, eventName, properties)
    }

    /**
     * To add an OAEventLoggingListener.
     *
     * @param listener  the OAEventLoggingListener to add
     */
    fun addLoggingListener(listener: OAEventLoggingListener) {
        // The companion instance is used. It is always set by the time an Analytics object exists,
        // because the constructor is private and only init calls it.
        instance.serialExecutor?.execute(AddLoggingListenerTask(listener))
    }

    /**
     * To remove an OAEventLoggingListener.
     *
     * @param listenerToRemove  the OAEventLoggingListener to remove
     */
    fun removeLoggingListener(listenerToRemove: OAEventLoggingListener) {
        instance.serialExecutor?.execute(RemoveLoggingListenerTask(listenerToRemove))
    }

    /**
     * To remove the sampling value for a specific telemetry event.
     *
     * @param key      Name of the event that will be removed.
     */
    fun removeTelemetrySamplingTableKey(key: String?) {
        telemetryLog.removeSamplingTableKey(key)
    }

    /**
     * To set the default sampling value for telemetry events.
     *
     * @param sampleAllRequests      The percent value of the events that should be logged
     */
    fun setTelemetryDefaultSamplingPercentage(@FloatRange(from = 0.0, to = 1.0) sampleAllRequests: Float) {
        telemetryLog.setDefaultSamplingPercentage(sampleAllRequests)
    }

    /**
     * To set the sampling value for a specific telemetry event.
     *
     * @param samplingTable      A table with event names as keys and the sampling value as value
     */
    fun addTelemetrySamplingTable(samplingTable: Map<String, Float>) {
        telemetryLog.addSamplingTable(samplingTable)
    }

    /*
     * Registers this client with the privacy library
     */
    fun setupPrivacyClient() {
        // The privacy logger is set before registering, so anything logged during registration
        // goes through it.
        PrivacyLog.initLogger(PrivacyLogger())
        PrivacyManager.registerClient(this)
    }

    fun startSnoopy(properties: YSNSnoopy.YSNTypeSafeMap) {
        YSNSnoopy.instance.start(properties)
    }

    /**
     * Configure a WebView to automatically update Uri Parameters to log clicks.
     *
     * @param webView  WebView to modify for click logging
     * @param callback - callback once loaded with results
     */
    fun trackWebView(webView: WebView?, callback: OathAnalytics.CompletionCallback?) {
        YSNSnoopy.instance.trackWebView(webView, callback)
    }

    private fun dispatchDirectEvent(eventName: String, paramMap: Map<String, Any>?, hostName: String?) {
        instance.serialExecutor?.execute(DirectEventNotifier(eventName, paramMap, hostName))
    }

    private fun dispatchEvent(eventName: String,
                              eventType: EventType,
                              spaceId: Long,
                              fromUserInteraction: Boolean,
                              paramsObject: Map<String, Any>?,
                              linkViews: List<Map<String, String>>?,
                              reasonCode: ReasonCode,
                              sdkName: String?,
                              eventTrigger: EventTrigger) {
        instance.serialExecutor?.execute(EventNotifier(eventName, eventType, spaceId, fromUserInteraction,
                paramsObject, linkViews, reasonCode, sdkName, eventTrigger))
    }

    private class DirectEventNotifier(private val eventName: String, private val paramMap: Map<String, Any>?, private val hostName: String?) : Runnable {
        override fun run() {
            // This iterates the live list. Changes made by add and remove tasks are seen by
            // notifications that run after them.
            for (listener in instance.eventLoggingListeners) {
                listener.didLogDirectEvent(eventName, paramMap, hostName)
            }
        }
    }

    private class EventNotifier(private val eventName: String,
                                private val eventType: EventType,
                                private val spaceId: Long,
                                private val fromUserInteraction: Boolean,
                                private val paramsObject: Map<String, Any>?,
                                private val pageInfo: List<Map<String, String>>?,
                                private val reasonCode: ReasonCode,
                                private val sdkName: String?,
                                private val eventTrigger: EventTrigger) : Runnable {
        override fun run() {
            instance.eventLoggingListeners.forEach { listener -> listener.didLogEvent(
                    eventName, eventType, spaceId, fromUserInteraction, paramsObject, pageInfo,
                    reasonCode, sdkName, eventTrigger)}
        }
    }

    private class RemoveLoggingListenerTask(private val listenerToRemove: OAEventLoggingListener) : Runnable {
        override fun run() {
            // Removing a listener that was never added does nothing.
            instance.eventLoggingListeners.remove(listenerToRemove)
        }
    }

    private class AddLoggingListenerTask(private val listener: OAEventLoggingListener) : Runnable {
        override fun run() {
            // A listener is held at most once, so adding it again does nothing.
            if (!instance.eventLoggingListeners.contains(listener)) {
                instance.eventLoggingListeners.add(listener)
            }
        }
    }

    companion object {
        internal var initialized = false
        private val telemetryLog = TelemetryLog.instance

        internal lateinit var instance: Analytics

        @JvmStatic
        fun getInstance(): Analytics {
            // Calling this before init throws IllegalStateException rather than returning a partly
            // built instance.
            if (!initialized) throw IllegalStateException("Analytics not initialized!")
            return instance
        }

        @JvmStatic
        @Synchronized
        fun init(initializer: OathAnalytics.Initializer) {
            // elapsedRealtime is monotonic, so wall-clock changes during init do not distort these
            // timings.
            val oaInitStartTime = SystemClock.elapsedRealtime()
            if (!initialized) {
                instance = Analytics()

                // The context must be set first, because the install referrer, the consent
                // provider and AccessibilityInitTask all read it.
                instance.context = initializer.properties.get(YSNSnoopy.OptionsKey.APPLICATION)

                val installReferrerInitStartTime = SystemClock.elapsedRealtime()
                instance.installReferrerRetriever = InstallReferrerRetriever()
                instance.installReferrerRetriever.start(instance.context)
                // This measures only the start call on this thread.
                val installReferrerInitTime = SystemClock.elapsedRealtime() - installReferrerInitStartTime
                // The init timings are recorded as extra custom params under the names
                // "InstallReferrerInit", "SnoopyInit" and "OathAnalyticsInit".
                PerformanceUtil.setExtraCustomParams("InstallReferrerInit", installReferrerInitTime)

                // Created before startSnoopy and setupPrivacyClient, and later read by
                // ComScoreStarter.
                instance.consentProvider = PrivacyConsentProvider(instance.context.applicationContext)

                val snoopyInitStartTime = SystemClock.elapsedRealtime()
                instance.startSnoopy(initializer.properties)
                val snoopyInitTime = SystemClock.elapsedRealtime() - snoopyInitStartTime
                PerformanceUtil.setExtraCustomParams("SnoopyInit", snoopyInitTime)

                instance.setupPrivacyClient()

                // From here getInstance succeeds, although executor and serialExecutor are
                // assigned only a few lines later. Until line 422 runs, listener dispatch from
                // this instance is skipped.
                initialized = true

                // This is where we can also communicate our versioning with Snoopy.
                setGlobalParameter(OATH_ANALYTICS_VERSION, "9.1.1")

                instance.executor = ThreadPoolExecutorSingleton.getInstance()

                // Accessibility setup and its "accessibility" event run on the pool rather than on
                // the thread that called init.
                instance.executor.execute(AccessibilityInitTask)

                // The serial executor wraps the shared pool that was just fetched, so it must come
                // after line 418.
                instance.serialExecutor = SerialExecutor(instance.executor)
            }
            val oaInitTime = SystemClock.elapsedRealtime() - oaInitStartTime
            PerformanceUtil.setExtraCustomParams("OathAnalyticsInit", oaInitTime)
        }

        @JvmStatic
        fun canLog(): Boolean {
            return initialized
        }

        @JvmStatic
        fun isAppForeground(): Boolean {
            return YSNSnoopy.instance.isAppForeground
        }

        /**
         * Returns whether this object is initialized. This method is used by other
         * classes of Oath Analytics library to make sure the common utilities are
         * initialized.
         *
         * @return true if this class is initialized, false otherwise
         */
        @JvmStatic
        fun isInitialized(): Boolean {
            return initialized
        }

        /** Sets a global parameter.  */
        @JvmStatic
        fun setGlobalParameter(key: String, value: String) {
            YSNSnoopy.instance.setGlobalParameter(key, value)
        }

        /** Sets a global parameter.  */
        @JvmStatic
        fun setGlobalParameter(key: String, value: Int) {
            YSNSnoopy.instance.setGlobalParameter(key, value)
        }

        /** Removes a global parameter already set.  */
        @JvmStatic
        fun removeGlobalParameterWithKey(key: String) {
            YSNSnoopy.instance.removeGlobalParameterWithKey(key)
        }

        /** Enables or Disables telemetry collection  */
        @JvmStatic
        fun enableTelemetry(context: Context, enable: Boolean) {
            telemetryLog.enableTracking(enable, context)
        }

        @JvmField
        @Volatile
        var comScoreInitialized = false
        const val COMSCORE_PUBLISHER_ID : String = "27061346"
        const val COMSCORE_CONSENT_LABEL : String = "cs_ucfr"
        @JvmField
        @Volatile
        var isFeatureEnabledForComScore : Boolean = false

        /**
         * Starts comScore on a background thread
         */
        private object ComScoreStarter : Runnable {
            override fun run() {
                // The exception is raised on the pool thread, not in the caller of enableComscore.
                if (!initialized) {
                    throw IllegalStateException("Analytics not initialized!")
                }

                val consentRecord = instance.consentProvider.getConsentRecord()
                // comScore starts at most once per process, and only while the app is in the
                // foreground and a non-empty consent record exists. A call that fails these checks
                // does nothing, so enableComscore has to be called again later.
                if (!comScoreInitialized && isAppForeground() && consentRecord != null && !consentRecord.isEmpty()) {
                    // initialize comScore Analytics
                    val configuration = PublisherConfiguration.Builder()
                        .publisherId(Analytics.COMSCORE_PUBLISHER_ID)
                        .secureTransmission(true)
                        .build()
                    val persistentLabels = HashMap<String, String>()
                    // The consent label is sent as a persistent label, so it goes with every
                    // comScore event from this client.
                    persistentLabels[Analytics.COMSCORE_CONSENT_LABEL] = instance.consentProvider.getComscoreConsentFromConsentRecord()
                    configuration.addPersistentLabels(persistentLabels)
                    ComScoreAnalytics.getConfiguration().addClient(configuration)

                    // ComScore Analytics startup
                    ComScoreAnalytics.start(instance.context.applicationContext)
                    comScoreInitialized = true
                }
            }
        }

        @JvmStatic
        @Throws(IllegalStateException::class)
        fun enableComscore() {
            // This returns right away. Any start, or any failure from an uninitialized library,
            // happens on the pool thread.
            ThreadPoolExecutorSingleton.getInstance().execute(ComScoreStarter)
        }

        @JvmStatic
        fun onConfigurationChanged(jsonObject: JSONObject) {
            try {
                // getBoolean throws when the key is missing or not a boolean. A false value leaves
                // isFeatureEnabledForComScore as it was and does not stop a comScore that has
                // already started.
                if (jsonObject.getBoolean("enableComscore")) {
                    isFeatureEnabledForComScore = true
                    Analytics.enableComscore()
                }
            } catch (jse: JSONException) {
                // Key doesn't exist - ignore
            }

            // handles container mappings;
            try {
                // getJSONObject throws rather than returning null when the key is missing. This
                // try is separate from the one above, so a bad comScore flag does not skip the
                // container mappings.
                val stateOverrides: JSONObject? = jsonObject.getJSONObject("containerStateOverrides")
                if (stateOverrides != null) {
                    applyContainerMappings(stateOverrides)
                }
            } catch (jse: JSONException) {
                // Key doesn't exist - ignore
            }
        }

        /**
         * Parses through a long list of JSON to extract container state mappings
         * Format is Map<String, { short: String, state: Map<String, String> }>
         */
        private fun applyContainerMappings(mappings: JSONObject) {
            // Fresh maps are built on every call and handed over whole. For example,
            // {"c1":{"short":"a","state":{"s1":"x","s2":""}}} yields short names {c1=a} and state
            // names {c1={s1=x}}.
            val containerShortNames = ConcurrentHashMap<String, String>()
            val containerStateNames = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()
            val containerKeys = mappings.keys()
            while (containerKeys.hasNext()) {
                val containerKey = containerKeys.next()
                // An entry whose value is not a JSON object gives null here, and the container is
                // skipped.
                val containerInfo = mappings.optJSONObject(containerKey)

                // shortName map
                val shortName = containerInfo?.optString("short")
                // A missing "short" makes optString return an empty string, so the blank check is
                // what drops it.
                if (shortName != null && shortName.isNotBlank()) {
                    containerShortNames.put(containerKey, shortName)
                }

                val stateNamesMap = containerInfo?.optJSONObject("state")
                stateNamesMap?.let {
                    val stateKeysIterator = stateNamesMap.keys()
                    val stateNames = ConcurrentHashMap<String, String>()
                    while (stateKeysIterator.hasNext()) {
                        val stateKey = stateKeysIterator.next()
                        // Blank state names are dropped so they never replace a state in the
                        // mapping.
                        if (stateNamesMap.optString(stateKey) != null && stateNamesMap.optString(stateKey).isNotBlank()){
                            stateNames.put(stateKey, stateNamesMap.optString(stateKey))
                        }
                    }

                    // A container left with no usable state names is omitted from the state map
                    // altogether.
                    if (stateNames.size > 0 ) {
                        containerStateNames[containerKey] = stateNames
                    }
                }
            }
            YSNSnoopy.setContainerMapping(containerShortNames, containerStateNames)
        }

        /**
         * Returns whether a data event can be logged or not
         */
        @JvmStatic
        fun canLogEvent(eventName: String?): Boolean {
            // Blocks logging until init has set initialized, and also rejects a null or empty
            // event name.
            return (canLog() && Util.isNotEmpty(eventName))
        }

        @JvmStatic
        fun createAccessibilityProvider(context: Context): AccessibilityProvider {
            return AccessibilityProvider(context)
        }

        private object AccessibilityInitTask : Runnable {
            override fun run() {
                // Assigned on the pool thread, so accessibilityProvider is not ready as soon as
                // init returns.
                instance.accessibilityProvider = createAccessibilityProvider(instance.context)
                // A null map means no accessibility event is logged.
                val apm: EventParamMap? = instance.accessibilityProvider.prepareAccessibilityPageParams()
                apm?.also {
                    // Tags the event with this library's SDK name before it goes through the
                    // normal logEvent path.
                    it.sdkName("oathanalytics_android")
                    instance.logEvent("accessibility", EventType.STANDARD, EventTrigger.UNCATEGORIZED, it)
                }
            }
        }

        const val OATH_ANALYTICS_VERSION = "oasdkver"

    }
}
