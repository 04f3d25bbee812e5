/*
 * Forwards analytics events and global parameters to the shared YI13N instance held by
 * YSNYI13NUtil. The full constructor builds YI13N Properties through initProperties and
 * initializes that instance. store then copies each event, adds container fields, builds
 * PageParams and picks a YI13N call based on the event type. Timed start events wait in
 * startEvents until a matching end event logs the elapsed time. Every YI13N call goes through
 * getYI13NInstance, which throws IllegalStateException while no instance exists, so initialization
 * must come before store or any global-parameter call.
 */
package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.content.res.Resources

import androidx.annotation.VisibleForTesting

import com.yahoo.uda.yi13n.LinkViews
import com.yahoo.uda.yi13n.PageParams
import com.yahoo.uda.yi13n.YI13N

import java.util.Locale
import java.util.Properties

/**
 * This class forwards all events and properties to the YI13N SDK
 */
class YSNYI13NForwardingStore : YSNEventStore {

    private var logLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone
    /**
     * Holds timed-start copies until their end event arrives, keyed "name_id", or just "name" when
     * the id is null or empty. A second start with the same key overwrites the first, and a start
     * that never ends stays in the map.
     */
    private val startEvents = HashMap<String, YSNEvent>()
    /**
     * Stays null with the no-argument constructor, in which case initProperties falls through to
     * the PROD devmode.
     */
    private var environment: YSNSnoopy.YSNEnvironment? = null

    constructor() {
    }

    constructor(application: Application, context: Context, spaceId: Long,
                environment: YSNSnoopy.YSNEnvironment, locationTracking: Boolean,
                logLevel: YSNSnoopy.YSNLogLevel, delayFlush: Boolean) : this() {
        // Must be assigned before initProperties runs, because initProperties reads environment to
        // choose between STAGING and PROD.
        this.environment = environment
        this.logLevel = logLevel
        val yi13nProperties = initProperties(spaceId, getApplicationName(context),
                locationTracking, logLevel, delayFlush)
        // Initialization failures are logged rather than rethrown, so construction succeeds, but
        // later YI13N calls throw if no instance was created.
        try {
            YSNYI13NUtil.initYI13NInstance(application, yi13nProperties)
        } catch (e: Exception) {
            SnoopyUtils.logException(
                    IllegalStateException(e.message), environment)
        }
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
        }
    }

    /**
     * Returns the backing map itself, not a snapshot, so later store calls change what a caller
     * holding it sees.
     */
    fun getStartEventsMap(): Map<String, YSNEvent> {
        return startEvents
    }

    override fun getValidReasonCodeForStore(): Int {
        return 2
    }

    @VisibleForTesting
    fun getApplicationName(context: Context): String? {
        val appInfo = context.applicationInfo
        if (appInfo != null) {
            val stringId = appInfo.labelRes
            if (stringId != 0) {
                try {
                    return context.getString(stringId)
                } catch (e: Resources.NotFoundException) {
                    // ignore
                }

            }
            return appInfo.loadLabel(context.packageManager).toString()
        }
        return null
    }

    /**
     * Writes container_type, container_state and snpy_event_seq_id into the event's params, and
     * sdk_name only when it is non-null. It does nothing when the event or its params are null.
     */
    private fun addContainerParams(event: YSNEvent?) {
        if (event != null) {
            val params = event.params ?: null
            params?.let { p ->
                p["container_type"] = event.containerType
                p["container_state"] = event.containerState
                p["snpy_event_seq_id"] = event.seqId
                event.sdkName?.let {
                    p["sdk_name"] = it
                }
            }

        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    fun getLifecycleEventType(event: YSNEvent): YI13N.LifeCycleEventType {
        return when (YSNAppLifecycleEventGenerator.LifecycleEvent.valueOf(
                event.eventName.toUpperCase(Locale.ENGLISH))) {
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_START -> YI13N.LifeCycleEventType.APP_START
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_ACT -> YI13N.LifeCycleEventType.APP_ACTIVE
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_INACT -> YI13N.LifeCycleEventType.APP_INACTIVE
            YSNAppLifecycleEventGenerator.LifecycleEvent.APP_STOP -> YI13N.LifeCycleEventType.APP_STOP
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    fun getStandardEventParameters(event: YSNEvent): PageParams {
        // Starts from params converted from the event's map, or an empty PageParams when
        // conversion yields null. scrnname is added only for screenviews, while usergenf and etrg
        // are always added.
        var pageParams = SnoopyUtils.getPageParamsFromMap(event.params)
        if (pageParams == null)
            pageParams = PageParams()
        if (event.eventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            pageParams.addPair("scrnname", event.eventName)
        }
        pageParams.addPair("usergenf", event.fromUserInteraction)
        pageParams.addPair("etrg", event.eventTrigger)
        return pageParams
    }

    /**
     * @param spaceId             yi13n spaceid
     * @param appName             name of the host application
     * @param locationTracking    flag to pass if YI13N needs to do internal location tracking
     * @param logLevel            Log level of the yi13n instance to be initialized
     * @return YI13N Properties to initialize YI13N instance with
     */
    fun initProperties(spaceId: Long, appName: String?, locationTracking: Boolean,
                       logLevel: YSNSnoopy.YSNLogLevel, delayFlush: Boolean): Properties {
        val properties = Properties()
        properties.setProperty("appspid", spaceId.toString() + "")
        // STAGING only for DEVELOPMENT; any other environment, including null, gets PROD.
        if (environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            properties.setProperty("devmode", YI13N.DevMode.STAGING.toString() + "")
        } else {
            properties.setProperty("devmode", YI13N.DevMode.PROD.toString() + "")
        }
        // flushfreq is set only when delayFlush is true; otherwise the key is absent from the
        // properties.
        if (delayFlush) {
            properties.setProperty("flushfreq", 3600.toString() + "")
        }
        properties.setProperty("enable_location_logging", locationTracking.toString() + "")
        properties.setProperty("appname", appName)
        // Console logging is "true" only when the level's value is at least Verbose's.
        properties.setProperty(
                "enable_console_logging", if (logLevel.getVal()
                < YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.getVal())
            "false"
        else
            "true")
        return properties
    }

    override fun store(event: YSNEvent) {
        // Done on the incoming event before the copy is made.
        if (event.params == null) {
            event.params = HashMap()
        }
        // Work on a copy so the caller's event is not modified
        val eventCopy: YSNEvent = if (event is YSNTimedEvent) YSNTimedEvent(event) else YSNEvent(event)
        val eventName = eventCopy.eventName
        addContainerParams(eventCopy)
        val pageParams = getStandardEventParameters(eventCopy)
        val linkViews = eventCopy.linkViews
        // A LinkViews wrapper exists only when the event carries link views, and its presence
        // selects the four-argument logging overloads below.
        val linkViewsObj = if (linkViews != null) LinkViews(linkViews) else null
        when (eventCopy.eventType) {
            YSNSnoopy.YSNEventType.STANDARD, YSNSnoopy.YSNEventType.NOTIFICATION, YSNSnoopy.YSNEventType.WIDGET -> {
                // A spaceId of 0 or less uses the overload without a per-event space id.
                if (eventCopy.spaceId > 0) {
                    if (linkViewsObj != null) {
                        YSNYI13NUtil.getYI13NInstance().logEvent(
                                eventCopy.spaceId, eventName, pageParams, linkViewsObj)
                    } else {
                        YSNYI13NUtil.getYI13NInstance().logEvent(eventCopy.spaceId, eventName, pageParams)
                    }
                } else {
                    YSNYI13NUtil.getYI13NInstance().logEvent(eventName, pageParams)
                }
            }
            YSNSnoopy.YSNEventType.LIFECYCLE ->
                YSNYI13NUtil.getYI13NInstance().logLifeCycleEvent(getLifecycleEventType(eventCopy), pageParams)
            YSNSnoopy.YSNEventType.SCREENVIEW -> {
                if (eventCopy.spaceId > 0) {
                    if (linkViewsObj != null) {
                        YSNYI13NUtil.getYI13NInstance()
                                .logScreenview(eventName, eventCopy.spaceId, pageParams, linkViewsObj)
                    } else {
                        YSNYI13NUtil.getYI13NInstance()
                                .logScreenview(eventName, eventCopy.spaceId, pageParams)
                    }
                } else {
                    YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, pageParams)
                }
            }
            // Timed starts are not sent to YI13N here. start() is called and the copy is kept. For
            // example, name "load" with id "a1" is stored under "load_a1", and with a null or
            // empty id under "load". A TIMED_START event that is not a YSNTimedEvent is only
            // logged locally.
            YSNSnoopy.YSNEventType.TIMED_START -> if (eventCopy is YSNTimedEvent) {
                eventCopy.start()
                eventCopy.timedEventID?.let {
                    if (it.isNotEmpty()) {
                        startEvents[eventName + "_" + it] = eventCopy
                    } else {
                        startEvents[eventName] = eventCopy
                    }
                } ?: run {
                    startEvents[eventName] = eventCopy
                }

            }
            YSNSnoopy.YSNEventType.TIMED_END -> if (eventCopy is YSNTimedEvent) {
                // The key is built exactly as at start time, so both ends of a pair must share
                // name and id.
                var eventKey: String
                eventCopy.timedEventID?.let {
                    if (it.isEmpty()) {
                        eventKey = eventName

                    } else {
                        eventKey = "$eventName" + "_" + "$it"
                    }
                } ?: run {
                    eventKey = eventName
                }

                // With no matching start, the end event is dropped without a YI13N call.
                val startEvent: YSNTimedEvent? = startEvents[eventKey] as YSNTimedEvent?
                if (startEvent != null) {
                    val time = startEvent.timeSinceEventCreation
                    // evtimed is the start copy's timeSinceEventCreation, taken from the start
                    // event rather than this end event.
                    eventCopy.params?.let {
                        it.put("evtimed", time)
                    }
                    // Page params are rebuilt because the ones from the top of store were built
                    // before evtimed was added.
                    YSNYI13NUtil.getYI13NInstance().logEvent(
                            eventName, getStandardEventParameters(eventCopy))
                    // Removing the entry means a second end with the same key finds nothing and is
                    // ignored.
                    startEvents.remove(eventKey)
                }
            }
            YSNSnoopy.YSNEventType.CLICK -> YSNYI13NUtil.getYI13NInstance().logClick(eventCopy.spaceId, pageParams,
                    SnoopyUtils.getClickInfoFromMap(eventCopy.clickInfoMap))
            else -> {
            }
        }
        // Runs for every event type, including those matched by the empty else branch, when the
        // level is Basic or above.
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logEvent(eventCopy)
        }
    }

    override fun setGlobalParameter(key: String, value: String?) {
        // The value, possibly null, is passed unchanged to YI13N as a batch parameter.
        YSNYI13NUtil.getYI13NInstance().setBatchParam(key, value)
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - $key:$value")
        }
    }

    override fun setGlobalParameter(key: String, value: Int?) {
        // Integer counterpart of the String overload, with the same batch-parameter and logging
        // behavior.
        YSNYI13NUtil.getYI13NInstance().setBatchParam(key, value)
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - $key:$value")
        }
    }

    override fun removeGlobalParameterWithKey(key: String) {
        // Removes the key from YI13N's batch parameters, with an info log at Basic level or above.
        YSNYI13NUtil.getYI13NInstance().removeBatchParam(key)
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Remove batch - $key")
        }
    }

    companion object {
        private val TAG = YSNYI13NForwardingStore::class.simpleName
    }
}
