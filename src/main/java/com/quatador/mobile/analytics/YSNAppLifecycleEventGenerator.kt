/*
 * Produces app lifecycle events. Activity resume and pause callbacks, plus an explicit start call,
 * become app_start, app_act and app_inact events. Each event is stored in every event store and
 * then pushed to observers; the event factory is registered as an observer in init. A resume/pause
 * counter decides foreground versus background, and isLaunching holds until the first resume.
 * First-visit and first-act timestamps persist in two SharedPreferences files, so they survive
 * restarts. handleApplicationStarted resolves the first-visit time, and the first foreground entry
 * logs app_first_act once.
 */
package com.quatador.mobile.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager

import androidx.annotation.VisibleForTesting

import java.util.Observable

import kotlin.jvm.JvmStatic

/**
 * Lifecycle class to manage application lifecycle events.
 * @param context
 * @param eventStores
 * @param logLevel
 */
class YSNAppLifecycleEventGenerator internal constructor(
    private val eventStores: List<YSNEventStore>,
    private val context: Context?,
    private val logLevel: YSNSnoopy.YSNLogLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone
) : Observable() {
    /**
     * Filled on the first read of containerType when a container exists and never cleared, so the
     * container type is computed at most once per instance.
     */
    private var containerTypeCache: String? = null
    /**
     * Incremented on each resume and decremented on each pause. For example, when switching from
     * activity A to B: A paused (0, app_inact), then B resumed (1, app_act), so a switch yields an
     * inact/act pair.
     */
    private var activityCount = 0
    /**
     * Null when no context was given, in which case containerType stays null.
     */
    private var container: YSNContainer? = null
    private val processName: String?
    private var isMainProcess = true
    /**
     * True from construction until the first resumed activity, and containerState reports
     * launching while it holds.
     */
    private var isLaunching = true
    /**
     * Queried fresh on every read, and false when there is no context or no power service.
     */
    private val powerSaveMode: Boolean
        private get() {
            val powerManager =
                context?.getSystemService(Context.POWER_SERVICE) as PowerManager?
            return powerManager != null && powerManager.isPowerSaveMode
        }

    /**
     * Enum that defines LifecycleEvents with string value.
     */
    enum class LifecycleEvent(str: String) {
        /**
         * The str values are the event names written into generated lifecycle events.
         */
        APP_START("app_start"), APP_STOP("app_stop"), APP_ACT("app_act"), APP_INACT(
            "app_inact"
        );

        val str: String
        override fun toString(): String {
            return str
        }

        /**
         * Lifecycle event string constructor.
         * @param str
         */
        init {
            this.str = str
        }
    }

    /**
     * Enum for ContainerState with string value.
     */
    internal enum class ContainerState(containerState: String) {
        FOREGROUND("foreground"), BACKGROUND("background"), LAUNCHING("launching"), UNKNOWN("unknown");

        private val containerState: String
        override fun toString(): String {
            return containerState
        }

        /**
         * Container state string constructor.
         * @param containerState
         */
        init {
            this.containerState = containerState
        }
    }

    /**
     * Each call builds a new callbacks object bound to this generator, so all of them share its
     * counter and launch flag.
     */
    fun getActivityLifecycleCallback(): YSNActivityLifecycleCallbacks {
        return YSNActivityLifecycleCallbacks()
    }

    /**
     * notifyObservers does nothing unless the changed flag is set, so setChanged must come first.
     */
    private fun notifyEvent(event: YSNEvent) {
        setChanged()
        notifyObservers(event)
    }

    fun getSDKLevel(): Int {
        return Build.VERSION.SDK_INT
    }

    val isForeground: Boolean
        get() = activityCount > 0

    /**
     * Launching takes precedence over the count. Before the first resume the state is launching
     * even though the count is 0.
     */
    val containerState: String
        get() = if (isLaunching) ContainerState.LAUNCHING.toString() else if (isForeground) ContainerState.FOREGROUND.toString() else ContainerState.BACKGROUND.toString()

    /**
     * The raw state from containerState goes through the YSNSnoopy mapping for the given type, and
     * the mapped value is what events carry.
     */
    fun getMappingContainerState(containerType: String?): String? {
        return YSNSnoopy.Companion.containerStateMapping(containerType, containerState)
    }

    val containerType: String?
        get() {
            // Only caches when a container exists, so with no context every read returns null.
            if (null == containerTypeCache && container != null) {
                containerTypeCache = container!!.getContainerType().toString()
            }
            return containerTypeCache
        }

    /**
     * Used by both the getter and setter of firstVisitTimestamp, and null without a context.
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val firstVisitSharedPrefs: SharedPreferences?
        get() = context?.getSharedPreferences(
            "firstVisit",
            Context.MODE_MULTI_PROCESS
        )

    /**
     * Posts an app inactive lifecycle event.
     */
    fun handleApplicationDidEnterBackground() {
        val contextData: MutableMap<String, Any?> = HashMap()
        // isMainProcess is only recomputed in handleApplicationStarted, so before that call it
        // still reports true.
        contextData[YSNEvent.Companion.APP_PROCESS] = isMainProcess
        contextData[YSNEvent.Companion.PROCESS_NAME] = processName

        // store appInactLifecycleEvent event into buffer
        val containerType = containerType
        // When called from onActivityPaused, the count has already been decremented, so pausing
        // the last activity yields a background state.
        val containerState =
            getMappingContainerState(containerType)
        val appInactLifecycleEvent = YSNEventFactory.getInstance().generateEvent(
            YSNSnoopy.YSNEventType.LIFECYCLE,
            LifecycleEvent.APP_INACT.str,
            0,
            contextData,
            null,
            false,
            containerType,
            containerState,
            ANALYTICS_SDK_NAME,
            YSNSnoopy.Companion.instance.sequenceId,
            YSNSnoopy.YSNEventTrigger.LIFECYCLE,
            null
        )
        // Stored before observers are notified, the same order used by the other lifecycle
        // handlers.
        storeLifecycleEvent(appInactLifecycleEvent)
        notifyEvent(appInactLifecycleEvent)
    }

    /**
     * Declared inner so the callbacks can change activityCount and isLaunching of the enclosing
     * generator.
     */
    inner class YSNActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The ui_mode global parameter is only set on Q and above; its value is unknown,
            // light, dark or error from isDarkModeEnable.
            if (getSDKLevel() >= Build.VERSION_CODES.Q) {
                YSNSnoopy.Companion.instance.setGlobalParameter(
                    UI_MODE_EVENT_NAME,
                    isDarkModeEnable(activity.applicationContext)
                )
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Cleared before counting, so the app_act event generated below reports a foreground
            // state rather than launching.
            isLaunching = false
            activityCount++
            val trigger = SessionTriggerInternal.createFromActivity(activity)
            handleApplicationDidEnterForeground(trigger)
        }

        /**
         * Every pause emits app_inact, even when another activity of the app resumes right after.
         */
        override fun onActivityPaused(activity: Activity) {
            activityCount--
            handleApplicationDidEnterBackground()
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * When no first-act time is stored (-1), the getter falls back to firstVisitTimestamp and
     * writes it back through the setter, so later reads come from storage. If the first visit is
     * also unknown, the -1 written back equals the default, so the fallback repeats on the next
     * read.
     */
    var appFirstActTimestamp: Long
        get() {
            val sharedPreferences =
                if (context != null) context.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS) else null
            var appFirstActTimestamp: Long = -1
            if (sharedPreferences != null) {
                appFirstActTimestamp =
                    sharedPreferences.getLong(APP_FIRST_ACT_TIMESTAMP, -1)
                if (appFirstActTimestamp == (-1).toLong()) {
                    appFirstActTimestamp = firstVisitTimestamp
                    this.appFirstActTimestamp = appFirstActTimestamp
                }
            } else {
                // Without a context the getter returns -1.
                logErrorForInvalidSharedPrefs()
            }
            return appFirstActTimestamp
        }

        set(timestamp) {
            val sharedPreferences =
                if (context != null) context.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS) else null
            if (sharedPreferences != null) {
                sharedPreferences.edit().putLong(APP_FIRST_ACT_TIMESTAMP, timestamp).apply()
            } else {
                logErrorForInvalidSharedPrefs()
            }
        }
    /**
     * Returns -1 when nothing is stored or there is no context.
     */
    var firstVisitTimestamp: Long
        get() {
            val sharedPreferences = firstVisitSharedPrefs
            var firstVisitTimestamp: Long = -1
            if (sharedPreferences != null) {
                firstVisitTimestamp = sharedPreferences.getLong(YSNEvent.Companion.FIRST_VISIT_TIMESTAMP, -1)
            } else {
                logErrorForInvalidSharedPrefs()
            }
            return firstVisitTimestamp
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        set(timestamp) {
            // Non-positive values are ignored, so -1 or 0 is never saved as a first-visit time.
            if (timestamp > 0) {
                val sharedPreferences = firstVisitSharedPrefs
                if (sharedPreferences != null) {
                    sharedPreferences.edit()
                        .putLong(YSNEvent.Companion.FIRST_VISIT_TIMESTAMP, timestamp)
                        .apply()
                } else {
                    logErrorForInvalidSharedPrefs()
                }
            }
        }

    internal fun handleApplicationDidEnterForeground(trigger: SessionTriggerInternal) {
        // Runs first so that on the very first activation the app_first_act event is stored and
        // the current time is saved. The read of appFirstActTimestamp below then returns that
        // time.
        logAppFirstActEvent()
        val contextData: MutableMap<String, Any?> = HashMap()
        contextData[YSNEvent.Companion.APP_PROCESS] = isMainProcess
        contextData[YSNEvent.Companion.PROCESS_NAME] = processName
        contextData[SESSION_TRIGGER_TYPE] = trigger.type
        contextData[SESSION_TRIGGER_NAME] = trigger.name
        val appFirstAct = appFirstActTimestamp
        contextData[APP_FIRST_ACT_TIMESTAMP] = appFirstAct
        // The key is only added when power save is on; otherwise it is absent rather than false.
        if (powerSaveMode) contextData[LOW_POWER_MODE] = true
        val containerType = containerType
        val containerState =
            getMappingContainerState(containerType)
        val lifecycleEvent = YSNEventFactory.getInstance().generateEvent(
            YSNSnoopy.YSNEventType.LIFECYCLE,
            LifecycleEvent.APP_ACT.str,
            0,
            contextData,
            null,
            false,
            containerType,
            containerState,
            ANALYTICS_SDK_NAME,
            YSNSnoopy.Companion.instance.sequenceId,
            YSNSnoopy.YSNEventTrigger.LIFECYCLE,
            null
        )
        storeLifecycleEvent(lifecycleEvent)
        notifyEvent(lifecycleEvent)
        // Enabling the feature is skipped when Analytics is not yet initialized, and an
        // oa_not_initialized event with an error message is logged instead.
        if (Analytics.isInitialized()) {
            if (Analytics.isFeatureEnabledForComScore && !Analytics.comScoreInitialized) {
                Analytics.enableComscore()
            }
        } else {
            val errorParams: MutableMap<String, Any> = HashMap()
            errorParams["error_message"] =
                "Analytics.enableComscore() skipped in YSNAppLifecycleEventGenerator due to potential race condition"
            YSNSnoopy.Companion.instance
                .logEvent(
                    "oa_not_initialized",
                    0,
                    YSNSnoopy.YSNEventType.STANDARD,
                    false,
                    errorParams,
                    null,
                    3,
                    ANALYTICS_SDK_NAME
                )
        }
    }

    /**
     * Order matters here: sequence reset event, process info, first-visit resolution, stamping
     * every store, then app_start.
     */
    fun handleApplicationStarted() {

        // Reset Snoopy sequence id counter
        YSNSnoopy.Companion.instance
            .startTimedEvent(
                "snpy_event_seq_reset",
                0,
                false,
                null,
                2,
                ANALYTICS_SDK_NAME,
                null,
                YSNSnoopy.YSNEventTrigger.UNCATEGORIZED
            )
        val eventParams = HashMap<String, Any>()
        if (processName != null) {
            eventParams[YSNEvent.Companion.PROCESS_NAME] = processName
            // Only evaluated when the process name is known; it is true when the name equals the
            // package name, and false when there is no context.
            isMainProcess = processName == context?.packageName
            eventParams[YSNEvent.Companion.APP_PROCESS] = isMainProcess
        }
        var firstVisitTimestamp = firstVisitTimestamp
        // Fall back to the first visit timestamp known to YI13N
        if (firstVisitTimestamp <= 0) {
            val yI13N =
                YSNYI13NUtil.getYI13NInstance()
            firstVisitTimestamp = yI13N.getFirstVisitTimestamp().toLong()
            if (firstVisitTimestamp <= 0) {
                // Seconds since the epoch; for example 5,000 ms gives 5.
                firstVisitTimestamp = System.currentTimeMillis() / 1000
                if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                    YSNLogger.logInfo("First Visit, Welcome! fvts = $firstVisitTimestamp")
                }

                // Record the install event.
                storeLifecycleEvent(
                    YSNEventFactory.getInstance().generateEvent(
                        YSNSnoopy.YSNEventType.STANDARD,
                        "app_install",
                        0,
                        eventParams,
                        null,
                        false,
                        containerType,
                        getMappingContainerState(containerType),
                        ANALYTICS_SDK_NAME,
                        YSNSnoopy.Companion.instance.sequenceId,
                        YSNSnoopy.YSNEventTrigger.LIFECYCLE,
                        null
                    )
                )
            }
            // Always positive at this point, so the setter's positive-only check lets it be saved.
            this.firstVisitTimestamp = firstVisitTimestamp
        }

        // Set firstVisitTimestamp on all event stores.
        for (eventStore in eventStores) {
            // Guaranteed to be a valid timestamp at this point
            eventStore.setGlobalParameter(
                YSNEvent.Companion.FIRST_VISIT_TIMESTAMP,
                java.lang.Long.toString(firstVisitTimestamp)
            )
        }

        // Post an app start life cycle event
        val appStartLifecycleEvent = YSNEventFactory.getInstance().generateEvent(
            YSNSnoopy.YSNEventType.LIFECYCLE,
            LifecycleEvent.APP_START.str,
            0,
            eventParams,
            null,
            false,
            containerType,
            getMappingContainerState(containerType),
            ANALYTICS_SDK_NAME,
            YSNSnoopy.Companion.instance.sequenceId,
            YSNSnoopy.YSNEventTrigger.LIFECYCLE,
            null
        )
        // app_start is stored and notified, while app_install above is only stored.
        storeLifecycleEvent(appStartLifecycleEvent)
        notifyEvent(appStartLifecycleEvent)
    }

    /**
     * The "firstact" flag defaults to true, so a missing flag means app_first_act was not yet
     * logged. Nothing happens without a context.
     */
    @VisibleForTesting
    fun logAppFirstActEvent() {
        val sharedPreferences =
            context?.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS)
        if (sharedPreferences != null && sharedPreferences.getBoolean("firstact", true)) {
            val containerType = containerType
            val containerState =
                getMappingContainerState(containerType)
            storeLifecycleEvent(
                YSNEventFactory.getInstance().generateEvent(
                    YSNSnoopy.YSNEventType.STANDARD,
                    "app_first_act",
                    0,
                    null,
                    null,
                    false,
                    containerType,
                    containerState,
                    ANALYTICS_SDK_NAME,
                    YSNSnoopy.Companion.instance.sequenceId,
                    YSNSnoopy.YSNEventTrigger.LIFECYCLE,
                    null
                )
            )
            // The flag is cleared after storing the event, so later activations skip it; the event
            // goes to stores only, not to observers.
            sharedPreferences.edit().putBoolean("firstact", false).apply()
            // Saved in seconds, matching the first-visit timestamp unit.
            appFirstActTimestamp = System.currentTimeMillis() / 1000
        }
    }

    /**
     * Both the info log and the invalid_prefs event are suppressed below the basic log level.
     */
    @VisibleForTesting
    fun logErrorForInvalidSharedPrefs() {
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            val CANNOT_GO_FORMAT = "Invalid SharedPreferences for FIRST_VISIT_TIMESTAMP"
            YSNLogger.logInfo(CANNOT_GO_FORMAT)
            YSNSnoopy.Companion.instance.logEvent(
                "invalid_prefs",
                0,
                YSNSnoopy.YSNEventType.STANDARD,
                false,
                null,
                null,
                3,
                ANALYTICS_SDK_NAME
            )
        }
    }

    /**
     * Each store receives the same event object.
     */
    @VisibleForTesting
    fun storeLifecycleEvent(event: YSNEvent) {
        for (eventStore in eventStores) {
            eventStore.store(event)
        }
    }

    companion object {
        const val UI_MODE_EVENT_NAME = "ui_mode"
        const val SESSION_TRIGGER_TYPE = "s_trig_type"
        const val SESSION_TRIGGER_NAME = "s_trig_name"
        @VisibleForTesting
        const val APP_FIRST_ACT_TIMESTAMP = "app_first_act_timestamp"
        const val LOW_POWER_MODE = "low_power_mode"
        const val ANALYTICS_SDK_NAME = "oathanalytics_android"

        /**
         * get UI mode
         * @param context
         * @return string
         */
        @JvmStatic
        fun isDarkModeEnable(context: Context?): String {
            if (context != null) {
                val resources = context.resources
                // Keeps only the night bits of uiMode before matching them.
                val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                when (currentNightMode) {
                    Configuration.UI_MODE_NIGHT_UNDEFINED -> return "unknown"
                    Configuration.UI_MODE_NIGHT_NO -> return "light"
                    Configuration.UI_MODE_NIGHT_YES -> return "dark"
                }
            }
            // Reached for a null context or any night value not matched above.
            return "error"
        }
    }

    /**
     * Class that tracks application lifecycle.
     * @param eventStores
     * @param context
     * @param logLevel
     */
    init {
        // Registers the factory so every notifyEvent call reaches it.
        addObserver(YSNEventFactory.getInstance())
        container = context?.let { YSNContainer(it) }
        // Read once; null leaves isMainProcess at true and omits the process keys from start
        // events.
        processName = SnoopyUtils.processName
    }
}
