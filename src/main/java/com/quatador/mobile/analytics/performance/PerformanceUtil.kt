/*
 * Measures how long the app takes to go from Application.onCreate to its first fully displayed
 * screen, reports that once per process, and also reports separate content-refresh durations. The
 * app calls recordAppCreateStart, which registers activity lifecycle callbacks, and then
 * recordAppCreateEnd. The callbacks collect per-activity create, start and resume timings and a
 * first-layout time. recordAppDisplayed sums these on a background thread and hands the total and
 * a parameter map to onColdStartDisplayListener, or to OathAnalytics when no listener is set. All
 * timestamps use SystemClock.elapsedRealtime milliseconds, and -1 means not recorded. The run is
 * marked interrupted by any activity pause, stop or destroy, by a second recordAppCreateStart
 * call, or by skipColdStartMonitor, and it then cannot report.
 */
package com.quatador.mobile.analytics.performance

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.OathAnalytics
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Utils for app performance monitoring
 *
 */
@MainThread
object PerformanceUtil {

    /**
     * Set the first time an activity is created more than 1500 ms after app create ended. Nothing
     * here sets it back to false, and on a warm start the Application-phase times are left out of
     * the total.
     */
    private var warmStart: Boolean = false
    /**
     * Once true, no more activity timings are stored and shouldReportColdStartDisplayTime returns
     * false. Only resetColdStartMonitoring sets it back to false.
     */
    private var activityInterrupted: Boolean = false
    /**
     * Extra key/value pairs that are copied, as strings, into the reported parameter map.
     * recordAppDisplayed reads this map while holding the object's lock.
     */
    private var extraCustomParamsMap: MutableMap<String, Any> = mutableMapOf()

    /**
     * Listener for monitoring cold start display time, only triggers one time in this process
     */
    @JvmStatic
    var onColdStartDisplayListener: ((Long, Map<String, String>) -> Unit)? = null
    /**
     * The total computed by recordAppDisplayed. It stays -1 until that calculation runs.
     */
    private var coldStartDisplayTime: Long = -1L
    /**
     * Class name of the most recently resumed activity, reported as the "activity" parameter.
     */
    private var lastResumedActivityName: String = ""
    /**
     * Process CPU time in ms taken when app create started. It is added to the total only on a
     * cold start.
     */
    private var cpuElapsedTime = -1L
    /**
     * Process age in ms when app create started, read from /proc/self/stat. It stays -1 if that
     * read fails, and it is only reported, never added to the total.
     */
    private var processStartTime = -1L
    private var appCreateStartTime = -1L
    private var appCreateEndTime = -1L
    /**
     * Set by recordAppDisplayed. Once it is no longer -1, further reports and activity timing
     * storage are blocked.
     */
    private var activityDisplayTime = -1L
    /**
     * Time of a first global layout of a created activity's content view. While it is -1, the
     * reported resume-to-layout delta is -1.
     */
    private var appFirstLayoutTime = -1L
    /**
     * Start time of a pending content refresh; -1 means no refresh is open.
     */
    private var contentRefreshStartTime = -1L

    /**
     * Per-activity timings keyed by localClassName. mutableMapOf keeps insertion order, and the
     * queue-time sum in recordAppDisplayed relies on that order.
     */
    @VisibleForTesting
    @JvmStatic
    var activityLCs: MutableMap<String, ActivityLifeCycleTimes> = mutableMapOf()

    /**
     * Each access builds a new callback object, so createdTime and startedTime belong to that one
     * instance and hold the latest activity's values. recordAppCreateStart accesses it only once.
     */
    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks
        get() {
            return object : Application.ActivityLifecycleCallbacks {
                private var createdTime = -1L
                private var startedTime = -1L
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    createdTime = SystemClock.elapsedRealtime()
                    // Report warm start when first activity takes longer than 1.5 seconds to onCreate.
                    if (createdTime - appCreateEndTime > 1500 && !warmStart) {
                        warmStart = true
                    }
                    // While a report is still possible, a global layout listener is added to the
                    // content view. It removes itself on its first call, so each qualifying
                    // activity contributes one layout time, and a later one overwrites an earlier
                    // one.
                    if (shouldReportColdStartDisplayTime()) {
                        try {
                            val contentView = activity.findViewById<View>(android.R.id.content)
                            val vto = contentView.viewTreeObserver
                            if (vto.isAlive) {
                                val layoutObserver: ViewTreeObserver.OnGlobalLayoutListener =
                                    object : ViewTreeObserver.OnGlobalLayoutListener {
                                        override fun onGlobalLayout() {
                                            contentView.viewTreeObserver
                                                .removeOnGlobalLayoutListener(this)
                                            recordFirstLayout(SystemClock.elapsedRealtime())
                                        }
                                    }
                                contentView.viewTreeObserver
                                    .addOnGlobalLayoutListener(layoutObserver)
                            }
                        } catch (e: Exception) {
                            // Any exception from finding the content view or its observer is
                            // discarded, and the activity continues without a layout time.
                            e.toString()
                        }
                    }
                }

                override fun onActivityStarted(activity: Activity) {
                    startedTime = SystemClock.elapsedRealtime()
                }

                override fun onActivityResumed(activity: Activity) {
                    val resumedTime = SystemClock.elapsedRealtime()
                    // Example: created at 1000, started at 1100 and resumed at 1150 gives a
                    // createDelta of 100 and a startDelta of 50.
                    val createDelta = startedTime - createdTime
                    val startDelta = resumedTime - startedTime
                    lastResumedActivityName = activity.localClassName
                    // An entry is stored only before the display time is recorded, only for the
                    // first resume of each class name, and only while the run is uninterrupted, so
                    // a re-resumed activity is not counted twice.
                    if (activityDisplayTime == -1L && !activityLCs.containsKey(
                            lastResumedActivityName
                        ) && !activityInterrupted
                    ) {
                        activityLCs[lastResumedActivityName] =
                            ActivityLifeCycleTimes(createDelta, startDelta, createdTime, resumedTime)
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    // Any pause, stop or destroy before the display is recorded ends cold start
                    // tracking for the process.
                    activityInterrupted = true
                }

                override fun onActivityStopped(activity: Activity) {
                    activityInterrupted = true
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                    activityInterrupted = true
                }
            }
        }

    /**
     * Returns how long the process had been running, in ms, at the moment of the call, rather than
     * an absolute start time.
     */
    @Throws(IOException::class)
    private fun readProcessStartTime(): Long {
        val line =
            BufferedReader(FileReader("/proc/self/stat")).use { rdr -> rdr.readLine() }
        try {
            // Searching for the last ") " skips the command-name field, which may itself contain
            // spaces or parentheses.
            val startIndex = line.lastIndexOf(") ")
            val stats = line.substring(startIndex)
            val parts = stats.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // After the split, parts[0] is ")" and parts[1] is the state field (stat field 3), so
            // parts[20] is field 22, the process start time in clock ticks since boot.
            val startTicks = parts[20].toLong()
            // The number of clock ticks per second comes from sysconf(_SC_CLK_TCK), called by
            // reflection through libcore's Os object.
            val CLK_TCK = try {
                Class.forName("android.system.OsConstants").getField("_SC_CLK_TCK").getInt(null)
            } catch (e: ClassNotFoundException) {
                // fall back to libcore's OsConstants when android.system.OsConstants is missing
                Class.forName("libcore.io.OsConstants").getField("_SC_CLK_TCK").getInt(null)
            }
            val os = Class.forName("libcore.io.Libcore").getField("os").get(null)
            val getClkTsk = os.javaClass.getMethod("sysconf", Int::class.javaPrimitiveType)
            val clk = getClkTsk.invoke(os, CLK_TCK) as Long
            val osUptime = SystemClock.elapsedRealtime()
            // Example: 500000 start ticks at 100 ticks per second is 5,000,000 ms; with
            // elapsedRealtime at 5,000,800, the result is 800.
            return osUptime - startTicks * 1000 / clk
        } catch (e: Exception) {
            // Any parsing or reflection failure is rethrown as IOException. recordAppCreateStart
            // swallows it, so processStartTime stays -1.
            throw IOException(e)
        }
    }

    /**
     * Record the timestamp when [Application.onCreate] starts.
     *
     * [SystemClock.elapsedRealtime] and [android.os.Process.getElapsedCpuTime] are
     * recorded. Only the first call is recorded; later calls mark the monitoring as interrupted.
     *
     * @param app                                the [Application] instance
     * @param appOnCreateStartTimestamp          The [SystemClock.elapsedRealtime] corresponding to when this method runs.
     * @param appOnCreateStartElapsedCpuTimestamp The [android.os.Process.getElapsedCpuTime] value corresponding to when this method runs.
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppCreateStart(
        app: Application, appOnCreateStartTimestamp: Long = SystemClock.elapsedRealtime(),
        appOnCreateStartElapsedCpuTimestamp: Long = Process.getElapsedCpuTime(),
    ) {
        // Only the first call records timings and registers the callbacks; a set
        // appCreateStartTime is the guard.
        if (appCreateStartTime == -1L) {
            cpuElapsedTime = appOnCreateStartElapsedCpuTimestamp
            try {
                processStartTime = readProcessStartTime()
            } catch (e: Exception) {
            }
            appCreateStartTime = appOnCreateStartTimestamp
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        } else {
            activityInterrupted = true
        }
    }

    /**
     * Record the timestamp when [Application.onCreate] ends
     *
     * @param appOnCreateEndTimestamp The SystemClock.elapsedRealtime() in this method
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppCreateEnd(appOnCreateEndTimestamp: Long = SystemClock.elapsedRealtime()) {
        // There is no guard here, so each call overwrites the end time, and both the warm-start
        // check and the cold total use the latest value.
        appCreateEndTime = appOnCreateEndTimestamp
    }

    /**
     * Record first layout time
     *
     * @param layoutTimestamp The SystemClock.elapsedRealtime() in the content view's onGlobalLayout() event
     */
    @JvmStatic
    @JvmOverloads
    fun recordFirstLayout(layoutTimestamp: Long = SystemClock.elapsedRealtime()) {
        // The layout listener also calls this, and each call replaces the earlier value.
        appFirstLayoutTime = layoutTimestamp
    }

    /**
     * Record first screen display time, in good timing which means when the first screen fully
     * displayed. It usually should be called in the last(only) activity's onResume() method.
     *
     * @param displayTimestamp SystemClock.elapsedRealtime() when first useful content rendered
     * @param triggers trigger points
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppDisplayed(displayTimestamp: Long = SystemClock.elapsedRealtime(), triggers: String = "") {
        // This reports at most once, because setting activityDisplayTime here makes
        // shouldReportColdStartDisplayTime false for every later call.
        if (shouldReportColdStartDisplayTime()) {
            activityDisplayTime = displayTimestamp
            // The sum runs on a new thread, so the listener or OathAnalytics is called off the
            // main thread.
            thread {
                try {
                    val createToAppCreate = appCreateEndTime - appCreateStartTime
                    val customParamsMap = mutableMapOf<String, String>()
                    var stackTime = 0L
                    var startTime = 0L
                    var queueTime = 0L
                    var lastResumeTime = -1L
                    var lastCreateTime = 0L
                    var appCreateActCreateDelta = 0L
                    // read the shared maps under the object's lock
                    synchronized(this@PerformanceUtil) {
                        for ((key, value) in extraCustomParamsMap) {
                            customParamsMap[key] = "$value"
                        }
                        // Entries are walked in insertion order. stackTime adds each
                        // create-to-start delta and startTime each start-to-resume delta.
                        // queueTime adds, for every entry after the first, the gap from the
                        // previous entry's resume to this entry's create.
                        activityLCs.values.forEach {
                            stackTime += it.createDelta
                            startTime += it.startDelta
                            if (lastResumeTime != -1L) {
                                queueTime += it.createTime - lastResumeTime
                            }
                            lastResumeTime = it.resumeTime
                            if (lastCreateTime == 0L) {
                                // keep the first activity's create time
                                lastCreateTime = it.createTime
                            }
                        }
                    }
                    val resumeDisplay = activityDisplayTime.minus(lastResumeTime)
                    var resumeLayout = -1L
                    if (appFirstLayoutTime != -1L) {
                        resumeLayout = appFirstLayoutTime.minus(lastResumeTime)
                    }
                    // Example with one activity: stack 100, start 50 and queue 0, plus a display
                    // at 1600 after a resume at 1150, give a resumeDisplay of 450 and a total of
                    // 600. That equals the time from activity create to display.
                    coldStartDisplayTime = stackTime.plus(startTime).plus(resumeDisplay)
                        .plus(queueTime)
                    if (!warmStart) {
                        // a cold start also counts CPU time, Application.onCreate() and the gap
                        // to the first Activity's onCreate()
                        appCreateActCreateDelta = lastCreateTime.minus(appCreateEndTime)
                        // Cold example: app create from 400 to 700, first activity create at 1000
                        // and CPU time 120 add 300 + 300 + 120 to the 600 above, making 1320.
                        coldStartDisplayTime =
                            coldStartDisplayTime.plus(cpuElapsedTime.plus(createToAppCreate)
                                .plus(appCreateActCreateDelta))
                    }
                    customParamsMap["activity"] = lastResumedActivityName
                    customParamsMap["triggers"] = triggers
                    customParamsMap["isWarmStart"] = "$warmStart"
                    customParamsMap["cpuElapsedTime"] = "$cpuElapsedTime"
                    customParamsMap["processStartTime"] = "$processStartTime"
                    customParamsMap["appCreateDelta"] = "$createToAppCreate"
                    customParamsMap["appCreateActCreateDelta"] = "$appCreateActCreateDelta"
                    customParamsMap["actCreateStartDelta"] = "$stackTime"
                    customParamsMap["actStartResumeDelta"] = "$startTime"
                    customParamsMap["actLastResumeNextCreateDelta"] = "$queueTime"
                    customParamsMap["actResumeDisplayDelta"] = "$resumeDisplay"
                    customParamsMap["actResumeLayoutDelta"] = "$resumeLayout"
                    // "data" holds a JSON string of every entry added before it, so it does not
                    // include itself.
                    customParamsMap["data"] =
                        Gson().toJson(customParamsMap)
                    """coldStartDisplayTime : $coldStartDisplayTime"""
                    """coldStartCustomParamsMap : $customParamsMap"""
                    // A set listener receives the values instead of OathAnalytics. Since invoke
                    // returns a non-null Unit, the run block executes only when the listener is
                    // null.
                    onColdStartDisplayListener?.invoke(coldStartDisplayTime, customParamsMap)
                        ?: run {
                            val customParams = ColdStartParamMap.withDefaults().customParams(customParamsMap)
                            OathAnalytics.logDurationEvent("cold_start_display", coldStartDisplayTime, customParams)
                        }
                } catch (e: Exception) {
                    // Any exception during the calculation or the report is discarded and nothing
                    // is sent. activityDisplayTime stays set, so there is no second attempt.
                    e.toString()
                }
            }
        }
    }

    /** Call this API before content refresh operation is started.  */
    @JvmStatic
    @JvmOverloads
    fun recordContentRefreshStart(elapsedRealTime: Long = SystemClock.elapsedRealtime()) {
        // A later start overwrites one that has not yet ended.
        contentRefreshStartTime = elapsedRealTime
    }

    /** Call this API after content refresh operation is completed.  */
    @JvmStatic
    @JvmOverloads
    fun recordContentRefreshEnd(
        elapsedRealTime: Long = SystemClock.elapsedRealtime()
    ) {
        // An end with no open start is ignored, and resetting the start to -1 afterwards pairs
        // each start with at most one end. Example: a start at 2000 and an end at 2350 reports
        // 350.
        if (contentRefreshStartTime == -1L) return
        reportContentRefresh(elapsedRealTime.minus(contentRefreshStartTime))
        contentRefreshStartTime = -1L
    }

    /**
     * Reports content refresh latency as custom duration event.
     *
     * @param duration latency of refreshing actual content in the app.
     */
    @JvmStatic
    fun reportContentRefresh(duration: Long) {
        """contentRefreshLatency : $duration"""
        // Logs with the default cold-start params only, without the extra custom params.
        OathAnalytics.logDurationEvent(
            "content_refresh",
            duration,
            ColdStartParamMap.withDefaults()
        )
    }

    @JvmStatic
    fun skipColdStartMonitor() {
        // Blocks the pending cold start report and stops activity timing storage until
        // resetColdStartMonitoring runs.
        activityInterrupted = true
    }

    @JvmStatic
    fun shouldReportColdStartDisplayTime(): Boolean {
        // True only when both app-create timestamps are recorded, the display time is not, and
        // nothing has interrupted the run.
        return ((activityDisplayTime == -1L) && !activityInterrupted && (appCreateEndTime != -1L)
                && (appCreateStartTime != -1L))
    }

    /**
     * Holds one activity's create-to-start and start-to-resume deltas, plus its absolute create
     * and resume timestamps.
     */
    @VisibleForTesting
    data class ActivityLifeCycleTimes(
        var createDelta: Long = 0L,
        var startDelta: Long = 0L,
        var createTime: Long = 0L,
        var resumeTime: Long = 0L
    )

    /**
     * Sets extra custom params to be reported with cold start time
     *
     */
    @JvmStatic
    fun setExtraCustomParams(key: String, value: Any) {
        /**
         * Overwrites any earlier value for the same key. Values are turned into strings only when
         * the report is built.
         */
        extraCustomParamsMap[key] = value
    }

    /**
     * Sets extra custom params to be reported with cold start time; the value is the time
     * in milliseconds that [fn] takes to run
     *
     * @param fn The lambda block to execute
     */
    @JvmStatic
    fun setExtraCustomParams(key: String, fn: (() -> Unit)?) {
        // A null block stores nothing. Otherwise the block runs synchronously and its wall-clock
        // duration in ms is stored; for example, a run from 1,000 to 1,045 stores 45.
        fn?.let {
            val startTime = System.currentTimeMillis()
            fn()
            val endTime = System.currentTimeMillis()
            extraCustomParamsMap[key] = (endTime - startTime)
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun resetColdStartMonitoring() {
        // Clears the start time, the display time, the interruption flag and both maps, so a new
        // recordAppCreateStart call is recorded. warmStart and the other timestamps keep their
        // values.
        appCreateStartTime = -1L
        activityDisplayTime = -1L
        activityInterrupted = false
        extraCustomParamsMap = mutableMapOf()
        activityLCs = mutableMapOf()
    }

    /**
     * Returns -1 until recordAppCreateStart has recorded a start time.
     */
    @JvmStatic
    val appStartTime: Long
        get() = appCreateStartTime

    /**
     * Returns the live map object behind a read-only type, not a copy.
     */
    @JvmStatic
    val extraCustomParams: Map<String, Any>
        get() = extraCustomParamsMap
}
