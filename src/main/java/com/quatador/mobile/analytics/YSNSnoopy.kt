/*
 * Provides a process-wide analytics front end that takes events and global parameters from the app
 * and fans them out to a list of event stores, whose only member after start is a YI13N forwarding
 * store. start must run once on the main thread with a YSNTypeSafeMap of options; until it
 * succeeds, events are dropped and global parameters are cached in two maps, which start then
 * pushes to the stores. Each logged event gets a number from a shared sequence counter and a
 * container type and state taken from the lifecycle event generator, and is stored only in stores
 * whose reason-code mask overlaps the event's code. Screen views accepted by the YI13N store are
 * also broadcast to Observable observers, while telemetry, direct events, location and web-view
 * tracking go straight to the YI13N instance.
 */
package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.webkit.WebView
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel.YSNLogLevelBasic
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeParse
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable
import com.quatador.mobile.analytics.YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeViewRender
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.uda.yi13n.PageParams
import com.yahoo.uda.yi13n.YI13N
import java.net.HttpCookie
import java.util.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Singleton reached through instance; the private constructor leaves the companion getter as the
 * only way to create it, and extending Observable lets screen-view events be broadcast to
 * observers registered with addObserver.
 */
class YSNSnoopy private constructor() : Observable(), YSNSnoopyYI13NCompatibilityAdditions {

    /**
     * Set only at the end of a successful start; volatile so readers outside the lock, such as
     * isStarted and setLocationTracking, see the change.
     */
    @Volatile
    private var started = false
    /**
     * Created in start after the stores exist; while null, container type resolves to APP,
     * container state falls back to LAUNCHING, isAppForeground is false and first-visit lookups
     * return 0.
     */
    private var lifecycleEventGenerator: YSNAppLifecycleEventGenerator? = null
    /**
     * Null until start runs, so every forEach over it is skipped and nothing is stored before
     * then.
     */
    private var eventStores: MutableList<YSNEventStore>? = null
    @JvmField
    var environment: YSNEnvironment? = null
    @JvmField
    var flavor: YSNFlavor? = null
    /**
     * Read when start builds the YI13N store; after start, setLocationTracking talks to YI13N
     * directly instead of changing this.
     */
    private var locationTracking = false
    private var optOutTargeting = false
    private var delayFlush = false
    /**
     * Compared through getVal; Basic or Verbose (1 or 2) turns on the info logs written by this
     * class.
     */
    private var logLevel = YSNLogLevel.YSNLogLevelNone

    /**
     * Parameters set before start are cached in these two maps until start copies them into the
     * stores; the maps are not cleared by that copy.
     */
    private val globalIntParameters: MutableMap<String, Int> = ConcurrentHashMap()
    private val globalStringParameters: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Zero means not yet cached; getFirstVisitTimestamp fills it from the lifecycle generator.
     */
    private var firstVisitTimestamp: Long = 0
    private var spaceId: Long = 0
    /**
     * Each read consumes a number: the first three reads return 0, 1 and 2, so an event's id
     * reflects the order in which events were built.
     */
    val sequenceId: Long
        get() = sequenceCounter.getAndIncrement()

    enum class YSNEventType {
        STANDARD, SCREENVIEW, LIFECYCLE, TIMED_START, TIMED_END, NOTIFICATION, CLICK, WIDGET
    }

    /**
     * toString yields the short form, so PRODUCTION prints as prod.
     */
    enum class YSNEnvironment(private val environment: String) {
        DEVELOPMENT("dev"), DOGFOOD("dogfood"), PRODUCTION("prod");

        override fun toString(): String {
            return environment
        }
    }

    /**
     * start sends the flavor to the YI13N store as the global parameter flavor, using this short
     * form.
     */
    enum class YSNFlavor(private val flavor: String) {
        DEVELOPMENT("dev"), DOGFOOD("dogfood"), PRODUCTION("prod");

        override fun toString(): String {
            return flavor
        }
    }

    enum class YSNLogLevel(private val value: Int) {
        YSNLogLevelNone(0), YSNLogLevelBasic(1), YSNLogLevelVerbose(2);

        fun getVal(): Int {
            return value
        }
    }

    /**
     * Mirror of YI13N's telemetry types; logTelemetry translates each constant to its YI13N
     * counterpart.
     */
    enum class YSNTelemetryEventType(private val value: Int) {
        YSNTelemetryEventTypeTimeable(1),
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);

        fun getVal(): Int {
            return value
        }

        companion object {
            @JvmStatic
            fun typeForVal(v: Int): YSNTelemetryEventType {
                return when (v) {
                    1 -> YSNTelemetryEventTypeTimeable
                    2 -> YSNTelemetryEventTypeNetworkComm
                    3 -> YSNTelemetryEventTypeParse
                    4 -> YSNTelemetryEventTypeViewRender
                    5 -> YSNTelemetryEventTypeImageDownload
                    else -> YSNTelemetryEventTypeImageDownload
                }
            }
        }
    }

    /**
     * Copies the caller's map so keys added here, such as ya_isIntentionalUserAction or
     * container_state, never land in the caller's map.
     */
    private fun toMutableParams(parameters: Map<String, Any?>): MutableMap<String, Any?> {
        return parameters.toMutableMap()
    }

    /**
     * Synchronized and guarded by started, so once a call has succeeded every later call returns
     * at once.
     */
    @Synchronized
    @Throws(ClassCastException::class)
    fun start(options: YSNTypeSafeMap) {
        if (started) {
            return
        }
        // Every option is read and the store list created before the main-thread check, so a
        // rejected call still overwrites these fields and leaves an empty store list, while
        // started stays false and a later call can try again.
        val application = options[OptionsKey.APPLICATION]
        spaceId = options[OptionsKey.SPACE_ID]
        environment = options[OptionsKey.ENVIRONMENT]
        flavor = options[OptionsKey.FLAVOR]
        locationTracking = options[OptionsKey.ENABLE_LOCATION]
        optOutTargeting = options[OptionsKey.OPTOUT_TARGETING]
        logLevel = options[OptionsKey.LOG_LEVEL]
        delayFlush = options[OptionsKey.DELAY_FLUSH]
        eventStores = ArrayList()
        val context = application.applicationContext
        val startTimeI13N = SystemClock.elapsedRealtime()
        // Off the main thread the exception is logged, not thrown, and start returns without
        // adding a store or registering callbacks.
        if (!isMainThread()) {
            val e = IllegalStateException("Start method not called on Main thread!")
            SnoopyUtils.logException(e, environment!!)
            return
        }
        // YSNEventFactory's singleton becomes an observer, so it receives each screen view passed
        // to notifyScreenViewObservers.
        addObserver(YSNEventFactory.getInstance())
        // The YI13N forwarding store is the only store this method adds; its flavor global
        // parameter is set before it joins the list.
        val i13NStore: YSNEventStore = YSNYI13NForwardingStore(
            application,
            context,
            spaceId,
            environment!!,
            locationTracking,
            logLevel,
            delayFlush
        )
        i13NStore.setGlobalParameter("flavor", flavor.toString())
        eventStores?.add(i13NStore)
        val endTimeI13N = SystemClock.elapsedRealtime()
        // elapsedRealtime counts milliseconds, so the value reported under i13NInit is how long
        // building the YI13N store took.
        PerformanceUtil.setExtraCustomParams("i13NInit", endTimeI13N - startTimeI13N)
        YSNSnoopyEnvironment(context, eventStores, environment!!, logLevel)
        // started flips before the cached parameters are flushed and the referrer is set, so the
        // setGlobalParameter call below goes straight to the stores instead of back into the
        // cache; the store must already be in eventStores for the flush to reach it.
        started = true
        flushGlobalParameters()
        // The generator shares the store list; it is registered for activity callbacks before
        // handleApplicationStarted is called.
        lifecycleEventGenerator = YSNAppLifecycleEventGenerator(eventStores!!, context, logLevel)
        application.registerActivityLifecycleCallbacks(lifecycleEventGenerator!!.getActivityLifecycleCallback())
        lifecycleEventGenerator!!.handleApplicationStarted()

        // Restore the stored install referrer as a global parameter.
        val sp = context.getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE)
        // Any referrer saved under INSTALL_REFERRER is sent to the stores as the global string
        // parameter referrer.
        if (sp != null) {
            val referrer = sp.getString("INSTALL_REFERRER", null)
            if (referrer != null) {
                instance.setGlobalParameter("referrer", referrer)
            }
        }
    }

    /**
     * Copies every cached int and string parameter to the stores; a key present in both maps is
     * sent twice, the string value last.
     */
    private fun flushGlobalParameters() {
        for ((key, value) in globalIntParameters) {
            setGlobalParameterToStore(key, value)
        }
        for ((key, value) in globalStringParameters) {
            setGlobalParameterToStore(key, value)
        }
    }

    /**
     * Logs an event.
     * @param ysnReasonCode reason code for storing the event
     */
    fun logEvent(name: String?, spaceId: Long, eventType: YSNEventType, fromUserInteraction: Boolean, parameters: Map<String, Any>?, linkViews: List<Map<String, String>>?, ysnReasonCode: Int, sdkName: String?) {
        // Only NOTIFICATION events get a trigger other than UNCATEGORIZED; click info and the
        // intentional-action flag are passed as null, so this overload never adds
        // ya_isIntentionalUserAction.
        val eventTrigger = YSNEventTrigger.UNCATEGORIZED
        logEvent(name, spaceId, eventType, fromUserInteraction, parameters, linkViews,
                ysnReasonCode, sdkName,
                if (eventType === YSNEventType.NOTIFICATION) YSNEventTrigger.NOTIFICATION else eventTrigger, null, null)
    }

    /**
     * Full event path: drops a null name, an unstarted instance (which throws in DEVELOPMENT) and
     * names starting with app_; resolves container type and state; builds the event through
     * YSNEventFactory with the next sequence id; then stores it in each store whose reason-code
     * mask overlaps the code.
     */
    fun logEvent(name: String?, spaceId: Long, eventType: YSNEventType, fromUserInteraction: Boolean, parameters: Map<String, Any>?, linkViews: List<Map<String, String>>?, ysnReasonCode: Int, sdkName: String?, eventTrigger: YSNEventTrigger?, clickInfoMap: Map<String, Any>?, isIntentionalUserAction: Boolean?) {
        if (name == null || !isStarted) {
            return
        }
        var type = YSNContainer.ContainerType.UNKNOWN
        // Names with the reserved app_ prefix are dropped and never reach a store.
        if (name.startsWith("app_")) {
            StringBuilder().append("The event ").append(name).append(" cannot be logged. Please remove the prefix 'app_'")
                    .append(" from your event name. All event names starting with 'app_' are reserved for system and lifecycle events.")
            return
        }
        val params: MutableMap<String, Any?> = if (parameters == null) HashMap() else toMutableParams(parameters)
        // NOTIFICATION and WIDGET events force their own container type; every other type stays
        // UNKNOWN and is resolved by getContainerType, for example to APP before the lifecycle
        // generator exists.
        if (eventType === YSNEventType.NOTIFICATION) {
            type = YSNContainer.ContainerType.NOTIFICATION
        } else if (eventType === YSNEventType.WIDGET) {
            type = YSNContainer.ContainerType.WIDGET
        }
        val containerType = getContainerType(type)
        // The state is looked up for the resolved container type, falling back to the string form
        // of LAUNCHING when there is no lifecycle generator.
        val containerState = lifecycleEventGenerator?.getMappingContainerState(containerType) ?: YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString()
        var reasonCode = ysnReasonCode
        // checking userInteractionContainerTypes with container type to add
        // ya_isIntentionalUserAction param to widget and notification event
        if (userInteractionContainerTypes.contains(containerType) && isIntentionalUserAction != null) {
            params["ya_isIntentionalUserAction"] = isIntentionalUserAction
        }
        // A code of 0 would match no store, so it is promoted to ALWAYS_YI13N (2); the timed-event
        // methods do not do this and leave 0 as is.
        if (ysnReasonCode == 0) { // Treat as always in YI13N
            reasonCode = YSNReasonCode.ALWAYS_YI13N
        }
        val ysnEvent = YSNEventFactory.getInstance().generateEvent(eventType, name, spaceId, params, linkViews, fromUserInteraction, containerType, containerState, sdkName, sequenceId, eventTrigger, clickInfoMap)
        // The test parses as (mask and code) != 0: with a store mask of 2, USER_ANALYTICS (3)
        // gives 2 and is stored, while TELEMETRY (8) gives 0 and is skipped.
        eventStores?.forEach { eventStore ->
            if (eventStore.validReasonCodeForStore and reasonCode != 0) {
                eventStore.store(ysnEvent)
                // Observers hear about an event only when the YI13N forwarding store accepted it.
                if (eventStore is YSNYI13NForwardingStore) {
                    notifyScreenViewObservers(ysnEvent)
                }
            }
        }
    }

    /**
     * @param ysnReasonCode reason code for storing the event
     */
    fun logScreenView(name: String?, spaceId: Long, fromUserInteraction: Boolean, parameters: Map<String, Any>?, linkViews: List<Map<String, String>>?, ysnReasonCode: Int, sdkName: String?) {
        // Same as logEvent with type SCREENVIEW and the default UNCATEGORIZED trigger.
        logEvent(name, spaceId, YSNEventType.SCREENVIEW, fromUserInteraction, parameters, linkViews, ysnReasonCode, sdkName)
    }

    /**
     * @param ysnReasonCode reason code for storing the event
     */
    fun logEventTrigger(eventName: String?, eventType: YSNEventType,spaceId: Long, fromUserInteraction: Boolean,
                        paramsObject: Map<String, Any>?, linkViews: List<Map<String, String>>?, ysnReasonCode: Int,
                        sdkName: String?, timedEventID: String?, eventTrigger: YSNEventTrigger?, clickInfoParams: Map<String, Any>? ,
                        isIntentionalUserAction: Boolean? = null) {
        // Routes by type: timed types go to the timed-event methods, which ignore linkViews, click
        // info and the intentional-action flag; LIFECYCLE matches no branch and is dropped.
        when (eventType) {
            YSNEventType.TIMED_START -> {
                startTimedEvent(eventName, spaceId, fromUserInteraction, paramsObject,
                        ysnReasonCode, sdkName, timedEventID, eventTrigger)
            }
            YSNEventType.TIMED_END -> {
                endTimedEvent(eventName, fromUserInteraction,
                        paramsObject, ysnReasonCode, sdkName, timedEventID, eventTrigger)
            }
            YSNEventType.NOTIFICATION -> {
                // A notification logged with the UNCATEGORIZED trigger is relabelled NOTIFICATION;
                // click info is not forwarded for notifications.
                val nEventTrigger = if (eventTrigger == YSNEventTrigger.UNCATEGORIZED) {
                    YSNEventTrigger.NOTIFICATION
                } else {
                    eventTrigger
                }
                logEvent(eventName, spaceId, eventType, fromUserInteraction, paramsObject, linkViews, ysnReasonCode,
                        sdkName, nEventTrigger, null, isIntentionalUserAction)
            }
            YSNEventType.STANDARD, YSNEventType.SCREENVIEW, YSNEventType.CLICK, YSNEventType.WIDGET -> {
                logEvent(eventName, spaceId, eventType, fromUserInteraction, paramsObject, linkViews, ysnReasonCode, sdkName,
                        eventTrigger, clickInfoParams, isIntentionalUserAction)
            }
            else -> {
            }
        }
    }

    /**
     * Create a start event with an eventName and its parameters. This will create a YSNEvent with eventType TIMED_START.
     *
     * @param eventName    Event Name
     * @param params       Map holding event parameters
     * @param reasonCode  - allows the developer to decide the data stores where an event can be stored
     * @param eventTrigger     eventTrigger of the event.
     */
    fun startTimedEvent(eventName: String?, spaceId: Long, fromUserInteraction: Boolean, params: Map<String, Any>?, reasonCode: Int, sdkName: String?, timedEventID: String?, eventTrigger: YSNEventTrigger?) {
        // Unlike logEvent, the container type is always resolved from UNKNOWN, and the state is
        // the generator's containerState rather than the mapped one.
        val containerType = YSNContainer.ContainerType.UNKNOWN
        if (eventName == null || !isStarted) {
            return
        }
        if (eventName.startsWith("app_")) {
            return
        }
        // A null params map becomes an empty mutable map, so the event always has a parameter map.
        val combinedParams: MutableMap<String, Any?> = params?.let { toMutableParams(it) } ?: HashMap()
        val generatedContainerType = getContainerType(containerType)
        val containerState = lifecycleEventGenerator?.containerState ?: YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString()
        val ysnEvent = YSNTimedEvent(YSNEventType.TIMED_START, eventName,
                spaceId, combinedParams, fromUserInteraction, generatedContainerType, containerState,
                sdkName, timedEventID, sequenceId, eventTrigger)
        // start() is called on the event before any store sees it; endTimedEvent builds its event
        // without this call.
        ysnEvent.start()
        eventStores?.forEach { eventStore ->
            if (eventStore.validReasonCodeForStore and reasonCode != 0) {
                eventStore.store(ysnEvent)
            }
        }
    }

    /**
     * Mirrors startTimedEvent for TIMED_END, but the event carries space id 0 whatever space id
     * the start event had; timedEventID is passed through unchanged.
     */
    fun endTimedEvent(eventName: String?, fromUserInteraction: Boolean, params: Map<String, Any>?, reasonCode: Int, sdkName: String?, timedEventID: String?, eventTrigger: YSNEventTrigger?) {
        val containerType = YSNContainer.ContainerType.UNKNOWN
        if (eventName == null || !isStarted) {
            return
        }
        if (eventName.startsWith("app_")) {
            return
        }
        val combinedParams: MutableMap<String, Any?> = params?.let { toMutableParams(it) } ?: HashMap()
        val generatedContainerType = getContainerType(containerType)
        val containerState = lifecycleEventGenerator?.containerState ?: YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString()
        val ysnEvent = YSNTimedEvent(YSNEventType.TIMED_END, eventName,
                0, combinedParams, fromUserInteraction, generatedContainerType, containerState,
                sdkName, timedEventID, sequenceId, eventTrigger)
        eventStores?.forEach { eventStore ->
            if (eventStore.validReasonCodeForStore and reasonCode != 0) {
                eventStore.store(ysnEvent)
            }
        }
    }

    /**
     * @return Application Project Id
     */
    val applicationProjectId: String
        get() = (1000000079).toString()

    /**
     * @return Application Space Id
     */
    val applicationSpaceId: String
        get() = spaceId.toString()

    /**
     * Resolves UNKNOWN to the lifecycle generator's containerType, or APP while there is no
     * generator; any other type is returned as its string, and null yields the string null because
     * toString is called on a nullable receiver.
     */
    @VisibleForTesting
    fun getContainerType(containerType: YSNContainer.ContainerType?): String? {
        var gcontainerType: String? = containerType.toString()
        if (containerType === YSNContainer.ContainerType.UNKNOWN) {
            gcontainerType = YSNContainer.ContainerType.APP.toString()
            if (lifecycleEventGenerator != null) {
                gcontainerType = lifecycleEventGenerator!!.containerType
            }
        }
        return gcontainerType
    }

    /**
     * @return YES if the app is in foreground and NO if the app is in background.
     */
    val isAppForeground: Boolean
        get() = if (lifecycleEventGenerator != null) {
            lifecycleEventGenerator!!.isForeground
        } else {
            false
        }

    /**
     * @return First visit date of app.
     */
    fun getFirstVisitTimestamp(): Long {
        // A cached nonzero timestamp wins; zero means unknown, so the generator is asked again on
        // each call until it reports a nonzero value.
        if (firstVisitTimestamp != 0L) {
            return firstVisitTimestamp
        }
        if (lifecycleEventGenerator != null) {
            firstVisitTimestamp = lifecycleEventGenerator!!.firstVisitTimestamp
        }
        return firstVisitTimestamp
    }

    // Enables or disables location tracking.
    fun setLocationTracking(locationTracking: Boolean) {
        // Before start the flag is kept for the YI13N store's constructor; afterwards it is
        // applied to the YI13N instance directly and the field keeps its earlier value.
        if (!started) {
            this.locationTracking = locationTracking
        } else {
            yi13NInstance.enableLocationTracking(locationTracking)
        }
    }

    // Sets a custom user id.
    fun setCustomUserId(userID: String?, userIDType: String?): Boolean {
        return yi13NInstance.setCustomUID(userID, userIDType)
    }

    @Synchronized
    fun setOptOutTargeting(optOutTargeting: Boolean) {
        // Only records the flag; a first successful start replaces it with the OPTOUT_TARGETING
        // option.
        this.optOutTargeting = optOutTargeting
    }

    /**
     * Tracks the given WebView through YI13N.
     */
    fun trackWebView(webView: WebView?, callback: OathAnalytics.CompletionCallback?) {
        // The adapter drops the completion when callback is null.
        yi13NInstance.trackWebView(webView, CompletionCallbackAdapter(callback))
    }

    // Returns the WV cookie from the YI13N cookie data.
    val wvCookie: HttpCookie?
        get() {
            // Null when YI13N has no cookie data.
            val cookieData = yi13NInstance.cookieData
            return cookieData?.wvCookie
        }

    @VisibleForTesting
    fun isMainThread(): Boolean {
        // True only on the thread that owns the main Looper; a worker thread without a Looper gets
        // null, which never equals the main Looper.
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * Returns whether Snoopy has been started; throws in the development environment if it has not.
     */
    private val isStarted: Boolean
        get() {
            // Before start, environment is null, so this returns false instead of throwing; after
            // a start rejected off the main thread with a DEVELOPMENT environment, every guarded
            // call throws.
            if (!started) {
                if (environment === YSNEnvironment.DEVELOPMENT) {
                    throw IllegalStateException("\$NPY has not been initialized!")
                }
                return false
            }
            return true
        }

    /**
     * Log a Click event
     *
     * @param spaceId space id of the event
     * @param pageParams PageParams map of this click.
     */
    override fun logClick(spaceId: Long, pageParams: Map<String, Any>?, clickInfo: Map<String, Any>?) {
        // Logged as a CLICK event named clickEvent with USER_ANALYTICS (3), so it reaches stores
        // whose mask has bit 0 or bit 1 set.
        logEventTrigger("clickEvent", YSNEventType.CLICK, spaceId, true, pageParams, null,
                YSNReasonCode.USER_ANALYTICS, null, null, YSNEventTrigger.CLICK, clickInfo)
    }

    /**
     * Log a location event
     *
     * @param location the location event to log
     * @param params   optional params to log with the location event
     */
    fun logLocationEvent(location: Location, params: Map<String, String>?) {
        // Goes to YI13N directly, with no started check and no event stores involved.
        yi13NInstance.logLocation(location, params)
    }

    /**
     * Log a YI13N Telemetry event
     *
     * @param telemetryType Telemetry type
     * @param telemetryJSON Telemetry json string
     */
    override fun logTelemetry(telemetryType: YSNTelemetryEventType?, telemetryJSON: String?) {
        if (!isStarted) {
            return
        }
        // A null type is treated as image download; each constant then maps one-to-one to YI13N's
        // type.
        val nullableTelemetryType = telemetryType ?: YSNTelemetryEventTypeImageDownload
        val type = when (nullableTelemetryType) {
            YSNTelemetryEventTypeTimeable -> YI13N.TelemetryEventType.TelemetryEventTypeTimeable
            YSNTelemetryEventTypeNetworkComm -> YI13N.TelemetryEventType.TelemetryEventTypeNetworkComm
            YSNTelemetryEventTypeParse -> YI13N.TelemetryEventType.TelemetryEventTypeParse
            YSNTelemetryEventTypeViewRender -> YI13N.TelemetryEventType.TelemetryEventTypeViewRender
            YSNTelemetryEventTypeImageDownload -> YI13N.TelemetryEventType.TelemetryEventTypeImageDownload
        }
        yi13NInstance.logTelemetry(type, telemetryJSON)
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Telemetry - TelemetryType: $type, TelemetryJSON: $telemetryJSON")
        }
    }

    /**
     * Logs an event directly to YI13N with the given host name, adding the current container state and type.
     *
     * @param eventParams map of the event parameters.
     */
    override fun logDirectEvent(eventName: String?, eventParams: Map<String, Any>?, hostName: String?, isIntentionalUserAction: Boolean?) {
        // Bypasses the event stores and reason codes entirely: the event goes straight to YI13N
        // with the given host name.
        if (!isStarted) {
            return
        }
        val params: MutableMap<String, Any?> = if (eventParams != null) toMutableParams(eventParams) else HashMap()
        // Both values come from the same property; without a lifecycle generator, container type
        // and state are both null and are put into the map as null.
        val rawContainerType = lifecycleEventGenerator?.containerType // There is no mapping required for rawContainerType.
        val containerType = lifecycleEventGenerator?.containerType
        val containerState = lifecycleEventGenerator?.getMappingContainerState(containerType)

        params["container_state"] = containerState

        params["container_type"] = rawContainerType
        // checking userInteractionContainerTypes with container type to add
        // ya_isIntentionalUserAction param to widget and notification event
        if (userInteractionContainerTypes.contains(rawContainerType) && isIntentionalUserAction != null) {
            params["ya_isIntentionalUserAction"] = isIntentionalUserAction
        }
        // The mutable map is converted to YI13N PageParams before sending.
        val pageParams = SnoopyUtils.getPageParamsFromMap(params)
        yi13NInstance.logDirectEvent(eventName, pageParams, 100, hostName)
        logDirectEventToLogger(eventName, pageParams, params)
    }

    /**
     * Logs the parameter map rather than the PageParams, and prints null when the conversion
     * produced no PageParams.
     */
    private fun logDirectEventToLogger(eventName: String?, pageParams: PageParams?, eventParams: Map<String, Any?>?) {
        if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("LogDirect - EventName: $eventName, PageParams: ${if (pageParams == null) null else eventParams.toString()}")
        }
    }

    /**
     * java.util.Observable notifies only after setChanged, so the flag is set just before each
     * broadcast; notifyObservers clears it again.
     */
    private fun notifyScreenViewObservers(ysnEvent: YSNEvent) {
        // Only trigger the Observer on YSNEventType.SCREENVIEW.
        if (ysnEvent.eventType === YSNEventType.SCREENVIEW) {
            setChanged()
            notifyObservers(ysnEvent)
        }
    }

    /**
     * Sets a global parameter that is cached and sent by Snoopy to I13n.
     *
     * @param key   field to be part of global parameter stored in Snoopy
     * @param value value of the global parameter stored in Snoopy
     */
    @Synchronized
    fun setGlobalParameter(key: String?, value: Int?) {
        // Checked in order: the string-only keys tsrc, _pnr and _dtr are refused; prop goes to
        // YI13N's one-track property and needs a non-null value; once started the pair goes to
        // every store, null value included; before start a non-blank key with a non-null value is
        // cached, so ("count", 5) lands in globalIntParameters.
        if (key != null && (key == "tsrc" || key == "_pnr" || key == "_dtr")) {
            if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
                StringBuilder().append("Global param ").append(key)
                        .append(" not set! The value should be an String")
            }
        } else if (key != null && key == "prop") {
            val yi13N = yi13NInstance
            yi13N.setOneTrackProperty(value!!)
        } else if (key != null && isStarted) {
            setGlobalParameterToStore(key, value)
        } else if (key != null && key.isNotBlank() && value != null) {
            globalIntParameters[key] = value
        }
    }

    /**
     * Sets a global parameter that is cached and sent by Snoopy to I13n.
     *
     * @param key   field to be part of global parameter stored in Snoopy
     * @param value value of the global parameter stored in Snoopy
     */
    @Synchronized
    fun setGlobalParameter(key: String?, value: String?) {
        // tsrc, _pnr and _dtr set YI13N's download partner, referrer and distributor even before
        // start; prop is integer-only and is refused; otherwise the pair goes to the stores once
        // started, or is cached when key and value are both non-blank.
        if (key != null && key == "tsrc") {
            yi13NInstance.setDownloadPartner(value)
        } else if (key != null && key == "_pnr") {
            yi13NInstance.setDownloadReferrer(value)
        } else if (key != null && key == "_dtr") {
            yi13NInstance.setDownloadDistributor(value)
        } else if (key != null && key == "prop") {
            if (logLevel.getVal() >= YSNLogLevelBasic.getVal()) {
                StringBuilder().append("Global param ").append(key)
                        .append(" not set! The value should be an Integer")
            }
        } else if (key != null && isStarted) {
            setGlobalParameterToStore(key, value)
        } else if (key != null && key.isNotBlank() && value != null && value.isNotBlank()) {
            globalStringParameters[key] = value
        }
    }

    @VisibleForTesting
    fun setGlobalParameterToStore(key: String, value: Int?) {
        eventStores?.forEach { eventStore ->
            eventStore.setGlobalParameter(key, value)
        }
    }

    @VisibleForTesting
    fun setGlobalParameterToStore(key: String, value: String?) {
        eventStores?.forEach { eventStore ->
            eventStore.setGlobalParameter(key, value)
        }
    }

    @Synchronized
    fun removeGlobalParameterWithKey(key: String) {
        // Before start only the caches are cleared; after start only the stores are, so a key
        // cached earlier stays in the cache maps.
        if (isStarted) {
            removeGlobalParameterWithKeyToStore(key)
        } else {
            globalIntParameters.remove(key)
            globalStringParameters.remove(key)
        }
    }

    @VisibleForTesting
    fun removeGlobalParameterWithKeyToStore(key: String) {
        eventStores?.forEach { eventStore ->
            eventStore.removeGlobalParameterWithKey(key)
        }
    }

    /**
     * Typed keys read by start; each read returns the type given here, so SPACE_ID yields a Long.
     */
    object OptionsKey {
        @JvmField
        val APPLICATION = TypeSafeMap.Key.with<Application>("application")
        @JvmField
        val SPACE_ID = TypeSafeMap.Key.with<Long>("spaceid")
        @JvmField
        val APP_VERSION = TypeSafeMap.Key.with<String>("appversion")
        @JvmField
        val ENVIRONMENT = TypeSafeMap.Key.with<YSNEnvironment>("environment")
        @JvmField
        val FLAVOR = TypeSafeMap.Key.with<YSNFlavor>("flavor")
        @JvmField
        val ENABLE_LOCATION = TypeSafeMap.Key.with<Boolean>("location")
        @JvmField
        val OPTOUT_TARGETING = TypeSafeMap.Key.with<Boolean>("optOutTargeting")
        @JvmField
        val LOG_LEVEL = TypeSafeMap.Key.with<YSNLogLevel>("loglevel")
        @JvmField
        val DELAY_FLUSH = TypeSafeMap.Key.with<Boolean>("delayFlush")
    }

    /**
     * Refuses null values with a NullPointerException naming the key; with() is the only way to
     * build one and fills every option that start reads with a default.
     */
    class YSNTypeSafeMap private constructor() : TypeSafeMap() {
        override fun <T> put(key: TypeSafeMap.Key<T>, value: T?): T? {
            if (value == null) {
                throw NullPointerException(String.format("%s cannot be null", key.value))
            }
            return super.put(key, value)
        }

        companion object {
            @JvmStatic
            fun with(application: Application, @IntRange(from = 1) spaceId: Long): YSNTypeSafeMap {
                val typeSafeMap = YSNTypeSafeMap()
                typeSafeMap.put(OptionsKey.APPLICATION, application)
                typeSafeMap.put(OptionsKey.SPACE_ID, validateSpaceId(spaceId))
                typeSafeMap.put(OptionsKey.ENVIRONMENT, YSNEnvironment.PRODUCTION)
                typeSafeMap.put(OptionsKey.FLAVOR, YSNFlavor.PRODUCTION)
                typeSafeMap.put(OptionsKey.ENABLE_LOCATION, false)
                typeSafeMap.put(OptionsKey.OPTOUT_TARGETING, false)
                typeSafeMap.put(OptionsKey.LOG_LEVEL, YSNLogLevel.YSNLogLevelNone)
                typeSafeMap.put(OptionsKey.DELAY_FLUSH, false)
                return typeSafeMap
            }

            private fun validateSpaceId(spaceId: Long): Long {
                // Negative ids throw IllegalArgumentException; any other value is returned
                // unchanged.
                if (spaceId < 0) {
                    throw IllegalArgumentException("SpaceId should be a non-zero positive number!")
                }
                return spaceId
            }
        }
    }

    /**
     * Shared by all events and timed events; AtomicLong keeps the numbers unique across threads
     * without locking.
     */
    private val sequenceCounter = AtomicLong(0)

    /**
     * toString returns the lowercase trigger string, so SCREEN_VIEW gives screenview.
     */
    enum class YSNEventTrigger(@JvmField val trigger: String) {
        LIFECYCLE("lifecycle"), SCROLL("scroll"), SWIPE("swipe"), ZOOM("zoom"), ROTATE_SCREEN("rotate_screen"), TAP("tap"), CLICK("click"), SCREEN_VIEW("screenview"), NOTIFICATION("notification"), UNCATEGORIZED("uncategorized");

        override fun toString(): String {
            return trigger
        }
    }

    /**
     * Bit values tested against each store's mask: ALWAYS_YI13N, PERSONALIZATION and
     * PUSH_NOTIFICATION are 2, USER_ANALYTICS is 3 (bits 0 and 1) and TELEMETRY is 8.
     */
    interface YSNReasonCode {
        companion object {
            const val ALWAYS_YI13N = 1 shl 1
            const val USER_ANALYTICS = 3
            const val PERSONALIZATION = 1 shl 1
            const val PUSH_NOTIFICATION = 1 shl 1
            const val TELEMETRY = 1 shl 3
        }
    }

    companion object {
        @Volatile
        private var snoopyInstance: YSNSnoopy? = null
        /**
         * Both stay null until setContainerMapping is called; containerStateMappings drives
         * containerStateMapping.
         */
        private var containerTypeMappings: ConcurrentHashMap<String, String>? = null
        private var containerStateMappings: ConcurrentHashMap<String, ConcurrentHashMap<String, String>>? = null
        private val lock = Any()
        /**
         * String forms of the container types whose events may carry ya_isIntentionalUserAction.
         */
        private val userInteractionContainerTypes = arrayOf(
                YSNContainer.ContainerType.NOTIFICATION.toString(),
                YSNContainer.ContainerType.WIDGET.toString()
        )
        /**
         * Double-checked locking: the volatile field lets the unlocked first check skip the lock
         * once the singleton exists, and the second check inside the lock keeps two threads from
         * both constructing it.
         */
        @JvmStatic
        val instance: YSNSnoopy
            get() {
                if (snoopyInstance == null) {
                    synchronized(lock) {
                        if (snoopyInstance == null) {
                            snoopyInstance = YSNSnoopy()
                        }
                    }
                }
                return snoopyInstance!!
            }

        /**
         * Sets the container type and container state mappings.
         *
         * @param containerTypeMapping   container type mapping object to be used by Snoopy
         * @param containerStateMapping container states mapping object to be used by Snoopy
         */
        @JvmStatic
        fun setContainerMapping(containerTypeMapping: ConcurrentHashMap<String, String>,
                                containerStateMapping: ConcurrentHashMap<String, ConcurrentHashMap<String, String>>) {
            // The maps are kept by reference, so later changes the caller makes to them are seen
            // by lookups.
            containerTypeMappings = containerTypeMapping
            containerStateMappings = containerStateMapping
        }

        /**
         * Returns the mapped state when the container type has an entry, or the given state
         * unchanged otherwise; if the type is mapped but the state is not, the result is null.
         * With mappings {notification: {active: foreground}}, (notification, active) gives
         * foreground, (app, active) gives active and (notification, paused) gives null.
         */
        @JvmStatic
        fun containerStateMapping(containerType: String?, containerState: String): String? {
            var mappingContainerState: String? = containerState
            containerStateMappings?.let {
                if (it.containsKey(containerType)) {
                    mappingContainerState = it[containerType]!![containerState]
                }
            }
            return mappingContainerState
        }

        /**
         * Fetched from YSNYI13NUtil on every access rather than held in a field.
         */
        private val yi13NInstance: YI13N
            get() {
                return YSNYI13NUtil.getYI13NInstance()
            }

    }
}
