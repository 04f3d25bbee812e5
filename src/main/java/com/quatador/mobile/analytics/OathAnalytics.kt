/*
 * Public static entry point for the analytics SDK. Most calls first check a gate on Analytics:
 * canLog, or canLogEvent with the event name. If the gate passes, the call goes to the shared
 * Analytics.instance; if not, it returns without logging. Setup goes through with(), which returns
 * an Initializer that gathers options into a YSNTypeSafeMap, and the Initializer's init() hands
 * that map to Analytics.init. Global parameters, telemetry switching and configuration changes go
 * to static Analytics members, while listener, sampling and cookie calls reach Analytics.instance
 * with no gate.
 */
package com.quatador.mobile.analytics

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Handler
import android.util.Base64
import android.webkit.WebView
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import java.net.HttpCookie
import java.util.UUID
import kotlin.jvm.JvmField
import kotlin.random.Random
import org.json.JSONObject

object OathAnalytics {
    /**
     * Any Initializer.flavor call sets this to true, and it stays set for the process, since it
     * lives on the singleton object and not on one Initializer.
     */
    private var flavorSet = false

    /**
     * @return unique viewID for page
     */
    @JvmStatic
    fun viewID(): String {
        // Sixteen random bytes make 128 bits, and at 6 bits a character that needs 22 URL-safe
        // Base64 characters; NO_PADDING drops the two trailing '=' and NO_WRAP keeps the id on one
        // line.
        return Base64.encodeToString(Random.nextBytes(16), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }

    /**
     * @param status API result code
     */
    interface CompletionCallback {
        fun onCompleted(status: Int)
    }

    @JvmStatic
    fun trackWebView(webView: WebView?, callback: CompletionCallback?) {
        // When logging is not allowed the callback is still called, with status -1, so a caller
        // waiting on it gets an answer; a null callback is skipped.
        if (Analytics.canLog()) {
            Analytics.instance.trackWebView(webView, callback)
        } else {
            callback?.onCompleted(-1)
        }
    }

    @JvmStatic
    fun logEvent(eventName: String, eventType: Config.EventType, eventTrigger: Config.EventTrigger, eventParams: EventParamMap?) {
        // canLogEvent is checked per name, so one event can be filtered while others still log,
        // and a rejected call returns before any defaults are built.
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logEvent(eventName,
                Util.Preconditions.defaultIfNull(eventType, Config.EventType.STANDARD),
                Util.Preconditions.defaultIfNull(eventTrigger, Config.EventTrigger.UNCATEGORIZED),
                // if caller specifies null, still default.
                eventParams ?: EventParamMap.withDefaults()
        )
    }

    @JvmStatic
    fun logDirectEvent(eventName: String, eventParams: EventParamMap) {
        // Unlike logEvent, no type, trigger or default parameters are filled in here; the map is
        // passed on as given.
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logDirectEvent(eventName, eventParams)
    }

    @JvmStatic
    fun logDurationEvent(eventName: String, @IntRange(from = 1) elapsedTime: Long, map: ColdStartParamMap) {
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logDurationEvent(eventName, elapsedTime, map)
    }

    @JvmStatic
    fun logDurationStart(eventName: String) {
        // Pairs with logDurationStop under the same name; each side checks canLogEvent on its own,
        // so if the gate changes between the two calls, only one of them reaches Analytics.
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logDurationStart(eventName)
    }

    @JvmStatic
    fun logDurationStop(eventName: String, map: ColdStartParamMap) {
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logDurationStop(eventName, map)
    }

    @JvmStatic
    fun logLocationEvent(location: Location, extraParams: EventParamMap?) {
        if (!Analytics.canLog()) return
        Analytics.instance.logLocationEvent(location, extraParams)
    }

    @JvmStatic
    fun logDurationEvent(eventName: String, runnable: Runnable, handler: Handler?, map: ColdStartParamMap) {
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logDurationEvent(eventName, runnable, handler, map)
    }

    @JvmStatic
    fun logTelemetry(eventName: String, url: String, @IntRange(from = 100, to = 600) httpStatus: Int, properties: TelemetryParamMap) {
        if (!Analytics.canLogEvent(eventName)) return
        // This overload has no duration, so -1L is passed in its place to the shared logTelemetry.
        Analytics.instance.logTelemetry(eventName, url, -1L, httpStatus, properties)
    }

    @JvmStatic
    fun logTelemetry(eventName: String, url: String, @IntRange(from = 1) durationInMillis: Long, @IntRange(from = 100, to = 600) httpStatus: Int, properties: TelemetryParamMap) {
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logTelemetry(eventName, url, durationInMillis, httpStatus, properties)
    }

    @JvmStatic
    fun logColdStartStats(coldStartType: Config.ColdStart, @IntRange(from = 1) elapsedMillis: Long, map: ColdStartParamMap) {
        // The cold start type's toString() becomes the event name, so canLogEvent filters cold
        // start stats by that string.
        logDurationEvent(
                Util.Preconditions.checkNotNull(coldStartType.toString(), "Cold Start Type cannot be null"), elapsedMillis, map
        )
    }

    @JvmStatic
    fun enableTelemetry(context: Context, enable: Boolean) {
        Util.Preconditions.checkNotNull(context, "Context cannot be null")
        Analytics.enableTelemetry(context, enable)
    }

    @JvmStatic
    fun logMemoryStats(context: Context, eventName: String) {
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logMemoryStats(eventName, Util.Preconditions.checkNotNull(context, "Context cannot be null"))
    }

    @JvmStatic
    fun logTelemetryEvent(eventName: String, properties: Map<String, String>?, ignoreSampling: Boolean) {
        if (!Analytics.canLogEvent(eventName)) return
        Analytics.instance.logTelemetryEvent(eventName, properties, ignoreSampling)
    }

    /**
     * start creating analytics instance
     * @param application the application
     * @param spaceId space id
     * @return the Initializer
     */
    @JvmStatic
    fun with(application: Application, @IntRange(from = 1) spaceId: Long): Initializer {
        // Only builds the options map; nothing reaches Analytics until init() is called on the
        // returned Initializer.
        return Initializer(application, spaceId)
    }

    @JvmStatic
    fun isAppForeground(): Boolean {
        return Analytics.isAppForeground()
    }

    @JvmStatic
    fun applicationSpaceId(): String? {
        // Gives null instead of calling the instance when logging is not allowed, so callers must
        // handle a missing space id.
        return if (Analytics.canLog()) Analytics.instance.applicationSpaceId()
        else null
    }

    @JvmStatic
    fun logClick(spaceId: Long, pageParamsMap: Map<String, Any>?, clickInfoMap: Map<String, Any>?) {
        if (!Analytics.canLog()) return
        Analytics.instance.logClick(spaceId, pageParamsMap, clickInfoMap)
    }

    @JvmStatic
    fun setGlobalParameter(key: String, value: String) {
        Analytics.setGlobalParameter(key, value)
    }

    @JvmStatic
    fun setGlobalParameter(key: String, value: Int) {
        Analytics.setGlobalParameter(key, value)
    }

    @JvmStatic
    fun removeGlobalParameterWithKey(key: String) {
        Analytics.removeGlobalParameterWithKey(key)
    }

    /**
     * remove logging listener
     * @param listener the listener to remove from the analytics system
     */
    @JvmStatic
    fun removeLoggingListener(listener: OAEventLoggingListener) {
        // Listener changes reach Analytics.instance directly, with no canLog check, unlike the
        // logging calls above.
        val instance = Analytics.instance
        instance.removeLoggingListener(listener)
    }

    /**
     * add logging listener
     * @param listener the listener to add to the analytics system
     */
    @JvmStatic
    fun addLoggingListener(listener: OAEventLoggingListener) {
        val instance = Analytics.instance
        instance.addLoggingListener(listener)
    }

    @JvmStatic
    fun setTelemetryDefaultSamplingPercentage(@FloatRange(
            from = 0.0,
            to = 1.0)
                                              sampleAllRequests: Float) {
        // The annotation expects a fraction from 0.0 to 1.0, for example 0.25 and not 25; it is a
        // lint hint and is not checked here.
        Analytics.instance.setTelemetryDefaultSamplingPercentage(sampleAllRequests)
    }

    @JvmStatic
    fun getWVCookie(): HttpCookie? {
        return Analytics.instance.getWVCookie()
    }

    @JvmStatic
    fun addTelemetrySamplingTable(samplingTable: Map<String, Float>) {
        Analytics.instance.addTelemetrySamplingTable(samplingTable)
    }

    @JvmStatic
    fun removeTelemetrySamplingTableKey(key: String) {
        Analytics.instance.removeTelemetrySamplingTableKey(key)
    }

    /**
     * Call if the Privacy Settings for your app have changed that will affect what data OathAnalytics should send.
     */
    @JvmStatic
    fun onConfigurationChanged(jsonObject: JSONObject) {
        Analytics.onConfigurationChanged(jsonObject)
    }

    /**
     * enables logging to Comscore within OathAnalytics
     */
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun enableComscore() {
        // The flag is set before enableComscore runs, so it stays true even if that call throws.
        // PrivacyConsentProvider.notifyComScore reads it on each consent change and calls
        // enableComscore again while comScore is not initialized and Analytics.isInitialized() is
        // true.
        Analytics.isFeatureEnabledForComScore = true
        Analytics.enableComscore()
    }

    /**
     * Builder for the options map: the constructor seeds it with the application and space id,
     * each setter writes one OptionsKey and returns this for chaining, and init() must come last
     * to pass the map to Analytics.init. properties is a public field, so Java callers can also
     * write to the map directly.
     */
    class Initializer(application: Application, spaceId: Long) {
        @JvmField
        val properties: YSNSnoopy.YSNTypeSafeMap

        init {
            properties = YSNSnoopy.YSNTypeSafeMap.with(application, spaceId)
        }

        fun init() {
            Analytics.init(this)
        }

        fun flavor(flavor: Config.Flavor): Initializer {
            properties.put(YSNSnoopy.OptionsKey.FLAVOR, flavor.flavor)
            flavorSet = true
            return this
        }

        fun environment(environment: Config.Environment): Initializer {
            properties.put(YSNSnoopy.OptionsKey.ENVIRONMENT, environment.environment)
            return this
        }

        fun logLevel(logLevel: Config.LogLevel): Initializer {
            properties.put(YSNSnoopy.OptionsKey.LOG_LEVEL, logLevel.level)
            return this
        }

        fun locationTracking(locationTracking: Boolean) : Initializer {
            properties.put(YSNSnoopy.OptionsKey.ENABLE_LOCATION, locationTracking)
            return this
        }

        fun outputTargeting(optIntoTargeting: Boolean) : Initializer {
            properties.put(YSNSnoopy.OptionsKey.OPTOUT_TARGETING, optIntoTargeting)
            return this
        }

        fun delayFlushSchedule(delayFlushSchedule : Boolean) : Initializer {
            properties.put(YSNSnoopy.OptionsKey.DELAY_FLUSH, delayFlushSchedule)
            return this
        }
    }

    @JvmStatic
    fun getUniqueEventIDString(): String {
        // A random UUID in its 36-character hyphenated form, new on each call.
        return UUID.randomUUID().toString()
    }
}
