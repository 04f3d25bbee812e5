/*
 * Events reach OathAnalytics only through send, which wraps the params in an EventParamMap with
 * the SDK name, adds sdk_ver and p_os, flags user interaction and logs a standard uncategorized
 * event. The named variants differ only in the key a text goes under: p_e_msg, p_reason, or
 * p_e_msg with error_code. Sampled variants first draw from createRandom. logWarning writes to the
 * log only. The instance is a lazily built singleton; the nested classes are static helpers for
 * timing and theme event names.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Logs the sign-in SDK's analytics events; every event carries sdk_ver and p_os.
 */
public class AnalyticsLogger {
    /**
     * Also sent as the p_os value in send.
     */
    static final String SDK_NAME = "p_android";
    static final String SDK_VERSION = "8.13.1";
    static final String KEY_ERROR_CODE = "error_code";
    static final String KEY_ERROR_MESSAGE = "p_e_msg";
    static final String KEY_REASON = "p_reason";
    static final String KEY_ORIGIN = "p_origin";
    static final String KEY_TRAP_TYPE = "p_trap_type";

    /**
     * volatile so a thread that sees the field set also sees a fully built instance.
     */
    private static volatile AnalyticsLogger instance;

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            synchronized (AnalyticsLogger.class) {
                // Checked again inside the lock, so two threads racing past the first check still
                // create only one logger.
                if (instance == null) {
                    instance = new AnalyticsLogger();
                }
            }
        }
        return instance;
    }

    /**
     * A new map holding the caller's params, if any.
     */
    static Map<String, Object> createEventParams(@Nullable Map<String, Object> params) {
        // A copy, so keys added later do not land in the caller's map.
        return params == null ? new HashMap<>() : new HashMap<>(params);
    }

    static Map<String, Object> buildParams(@Nullable Map<String, Object> params) {
        return createEventParams(params);
    }

    /**
     * Adds the origin of the flow (p_origin) when one is given.
     */
    static Map<String, Object> buildEventParams(@Nullable Map<String, Object> params, @Nullable String origin) {
        Map<String, Object> eventParams = createEventParams(params);
        if (!TextUtils.isEmpty(origin)) {
            eventParams.put(KEY_ORIGIN, origin);
        }
        return eventParams;
    }

    /**
     * Writes into the given map, which must be mutable.
     */
    static void addTrapType(Map<String, Object> params, String trapType) {
        params.put(KEY_TRAP_TYPE, trapType);
    }

    /**
     * Package-private and non-final, so a test subclass can return a Random with a fixed seed to
     * make sampling predictable.
     */
    @VisibleForTesting
    Random createRandom() {
        return new Random();
    }

    private void send(String eventName, @Nullable Map<String, Object> customParams, boolean userInteraction) {
        EventParamMap eventParams = EventParamMap.withDefaults();
        eventParams.sdkName(SDK_NAME);
        // A null map is replaced by a new one; otherwise the caller's map itself receives sdk_ver
        // and p_os.
        Map<String, Object> params = customParams == null ? new HashMap<>() : customParams;
        params.put("sdk_ver", SDK_VERSION);
        params.put("p_os", SDK_NAME);
        eventParams.customParams(params);
        eventParams.userInteraction(userInteraction);
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParams);
    }

    private static Map<String, Object> single(String key, @Nullable Object value) {
        Map<String, Object> params = new HashMap<>();
        // A null value leaves the map empty, but still mutable, so send can add its keys.
        if (value != null) {
            params.put(key, value);
        }
        return params;
    }

    private static Map<String, Object> error(int errorCode, @Nullable String errorMessage) {
        // error_code is always put; p_e_msg only when a message is given, e.g. code 401 with a
        // null message sends just error_code=401.
        Map<String, Object> params = single(KEY_ERROR_MESSAGE, errorMessage);
        params.put(KEY_ERROR_CODE, errorCode);
        return params;
    }

    /**
     * The caller's map is changed in place: sdk_ver and p_os are added to it.
     */
    public void logEvent(String eventName, @Nullable Map<String, Object> customParams) {
        send(eventName, customParams, false);
    }

    public void logUserEvent(String eventName, @Nullable Map<String, Object> customParams) {
        send(eventName, customParams, true);
    }

    /**
     * Logs with a probability of percentage/100; values outside 1 to 100 throw.
     */
    public void logSampledEvent(String eventName, @Nullable Map<String, Object> customParams, int percentage) {
        if (isSampled(percentage)) {
            logEvent(eventName, customParams);
        }
    }

    public void logUserEventWithLimit(String eventName, @Nullable Map<String, Object> customParams, int percentage) {
        if (isSampled(percentage)) {
            logUserEvent(eventName, customParams);
        }
    }

    private boolean isSampled(int percentage) {
        // Checked before drawing, so a bad percentage throws even though no event would be logged.
        if ((percentage < 1) || (percentage > 100)) {
            throw new IllegalArgumentException("Sampling percentage must be between 1 and 100, inclusive");
        }
        // nextInt(100) gives 0 to 99; with percentage 25 the draws 0 to 24 pass, 25 of 100 values,
        // and 100 always passes.
        return percentage > createRandom().nextInt(100);
    }

    public void logErrorEvent(String eventName, int errorCode, @Nullable String errorMessage) {
        logEvent(eventName, error(errorCode, errorMessage));
    }

    public void logErrorEvent(String eventName, @Nullable String errorMessage) {
        // No error code is sent; the message goes under p_e_msg as in logEventWithInfo.
        logEventWithInfo(eventName, errorMessage);
    }

    public void logError(String eventName, int errorCode, @Nullable String errorMessage) {
        logErrorEvent(eventName, errorCode, errorMessage);
    }

    public void logFailure(String eventName, int errorCode, @Nullable String errorMessage) {
        logErrorEvent(eventName, errorCode, errorMessage);
    }

    /**
     * A warning goes to the log only; no analytics event is sent.
     */
    public void logWarning(String tag, @Nullable String message) {
        GlobalUtils.Log.warn(tag, message);
    }

    public void logEventWithReason(String eventName, @Nullable String reason) {
        // A null reason sends the event with only sdk_ver and p_os.
        logEvent(eventName, single(KEY_REASON, reason));
    }

    public void logEventWithInfo(String eventName, @Nullable String info) {
        logEvent(eventName, single(KEY_ERROR_MESSAGE, info));
    }

    public void logEventMessage(String eventName, @Nullable String message) {
        logEventWithInfo(eventName, message);
    }

    public void logEventWithMessage(String eventName, @Nullable String message) {
        logEventWithInfo(eventName, message);
    }

    public void logEventWithDescription(String eventName, @Nullable String description) {
        logEventWithInfo(eventName, description);
    }

    /**
     * Measures a duration in milliseconds under a param name.
     */
    public static class AnalyticsTimer {
        private final String name;
        /**
         * Set by start, read by stop; the duration covers the latest start up to the latest stop.
         */
        private long startTime;
        private long duration;

        public AnalyticsTimer(String name) {
            this.name = name;
        }

        public void start() {
            // elapsedRealtime counts since boot and is not moved by wall-clock changes, so the
            // difference stays valid.
            startTime = SystemClock.elapsedRealtime();
        }

        public void stop() {
            duration = SystemClock.elapsedRealtime() - startTime;
        }

        public long getDuration() {
            // 0 until stop has been called.
            return duration;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Event names for the theme an account screen is shown in.
     */
    public static class AnalyticsKeys {
        private AnalyticsKeys() {
        }

        /**
         * The last segment of a dotted name, e.g. "Theme.Phoenix.Dark" gives "Dark".
         */
        public static String shorten(@Nullable String name) {
            if (name == null) {
                return "";
            }
            int dot = name.lastIndexOf('.');
            // No dot gives the name unchanged; a trailing dot gives an empty string.
            return dot >= 0 ? name.substring(dot + 1) : name;
        }

        public static String forTheme(@Nullable String themeName) {
            String shortName = shorten(themeName).toLowerCase(Locale.ROOT);
            // "Theme.Phoenix.Dark" gives "phnx_theme_dark"; null, empty or a name ending in a dot
            // gives "phnx_theme_unknown".
            return TextUtils.isEmpty(shortName) ? "phnx_theme_unknown" : "phnx_theme_" + shortName;
        }

        public static String getKey(@Nullable String themeName) {
            return forTheme(themeName);
        }
    }
}
