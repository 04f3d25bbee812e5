/*
 * Sends SDK analytics events through OathAnalytics, tagging each with the SDK version and
 * platform. Static helpers add origin, page path, locale or flow type to a custom-parameter map,
 * filling the map given or creating one when it is null. Their result can be chained and passed to
 * logEvent or logSampledEvent. One instance is shared through getInstance, and nested classes hold
 * an elapsed-time session and a theme-to-event-name mapping.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class EventLogger {
    /**
     * Volatile so the unsynchronized check in getInstance sees a fully built instance written by
     * another thread.
     */
    static volatile EventLogger instance;

    private EventLogger() {}

    /**
     * Synchronized and rechecking null, so two threads that both saw null in getInstance still
     * create only one instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
    }

    /**
     * Mutates and returns the caller's map when given one; otherwise returns a new map holding
     * just the origin.
     */
    static Map<String, Object> withEventOrigin(@Nullable Map<String, Object> customParams, String value) {
        if (customParams != null) {
            customParams.put("p_e_origin", value);
            return customParams;
        } else {
            Map<String, Object> customParamsMap = new HashMap<>();
            customParamsMap.put("p_e_origin", value);
            return customParamsMap;
        }
    }

    static Map<String, Object> withPagePath(@Nullable Map<String, Object> customParams, String value) {
        if (!Util.isEmpty(value)) {
            Uri pathUri = Uri.parse(value);
            if (customParams != null) {
                customParams.put("p_path", pathUri.getPath());
            } else {
                customParams = new HashMap<>();
                customParams.put("p_path", pathUri.getPath());
            }
        }
        return customParams;
    }

    /**
     * Builds a language-dash-country tag from the default locale; e.g. French in France gives
     * "fr-FR". An empty language or country is replaced with the string form of the English or US
     * locale constant.
     */
    static Map<String, Object> withLocale(@Nullable Map<String, Object> customParams) {
        Locale loc = Locale.getDefault();

        String lang = loc.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.ENGLISH.toString();
        }
        lang = lang + "-";

        String country = loc.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = Locale.US.toString();
        }

        String value = lang + country;
        if (customParams != null) {
            customParams.put("locale", value);
            return customParams;
        } else {
            Map<String, Object> customParamsMap = new HashMap<>();
            customParamsMap.put("locale", value);
            return customParamsMap;
        }
    }

    static Map<String, Object> withFlowType(@Nullable Map<String, Object> customParams, String value) {
        if (customParams != null) {
            customParams.put("p_flow_type", value);
            return customParams;
        } else {
            Map<String, Object> customParamsMap = new HashMap<>();
            customParamsMap.put("p_flow_type", value);
            return customParamsMap;
        }
    }

    /**
     * Lazy singleton: once the instance exists, the null check returns it without taking the lock.
     */
    public static EventLogger getInstance() {
        if (instance == null) {
            createInstance();
        }

        return instance;
    }

    @VisibleForTesting
    Random createRandom() {
        return new Random();
    }

    /**
     * Builds its own parameter map, so only version, platform, error code and message are sent
     * with the event.
     */
    void logErrorEvent(String eventName, int errorCode, String errorMessage) {
        EventParamMap eventParams = EventParamMap.withDefaults();
        eventParams.sdkName("p_android");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("sdk_ver", "8.13.1");
        customParams.put("p_os", "p_android");
        customParams.put("error_code", errorCode);
        customParams.put("p_e_msg", errorMessage);
        eventParams.customParams(customParams);

        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParams);
    }

    /**
     * Same shape as logErrorEvent but without an error code.
     */
    void logMessageEvent(String eventName, String message) {
        EventParamMap eventParams = EventParamMap.withDefaults();
        eventParams.sdkName("p_android");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("sdk_ver", "8.13.1");
        customParams.put("p_os", "p_android");
        customParams.put("p_e_msg", message);
        eventParams.customParams(customParams);

        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParams);
    }

    /**
     * A null map is replaced by a new one. A caller's map is modified in place, and sdk_ver and
     * p_os overwrite any values it already held under those keys.
     */
    void logEvent(String eventName, @Nullable Map<String, Object> customParams) {
        EventParamMap eventParams = EventParamMap.withDefaults();
        eventParams.sdkName("p_android");

        if (customParams == null) {
            customParams = new HashMap<>();
        }

        customParams.put("sdk_ver", "8.13.1");
        customParams.put("p_os", "p_android");
        eventParams.customParams(customParams);

        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParams);
    }

    /**
     * Sends the event with a chance of percentage out of 100. nextInt(100) yields 0 to 99 and the
     * event is sent when the draw is below percentage, so 30 sends on draws 0 to 29 and 100 always
     * sends. Values outside 1 to 100 throw before any draw.
     */
    void logSampledEvent(String eventName, @Nullable Map<String, Object> customParams, int percentage) {
        if ((percentage < 1) || (percentage > 100)) {
            throw new IllegalArgumentException("Sampling percentage must be between 1 and 100, inclusive");
        }

        if (percentage > createRandom().nextInt(100)) {
            logEvent(eventName, customParams);
        }
    }

    static class AppInstanceAccountEvents {
        @VisibleForTesting AppInstanceAccountEvents() {
        }
    }

    static class DynamicClientRegistrationEvents {
        @VisibleForTesting DynamicClientRegistrationEvents() {
        }
    }

    static class AccountSwitcherEvents {

        @VisibleForTesting AccountSwitcherEvents() {
        }
    }

    static class AutoSignInEvents {
        @VisibleForTesting AutoSignInEvents() {
        }
    }

    static class FidoEvents {
        @VisibleForTesting FidoEvents() {
        }
    }

    static class AppLockEvents {
        @VisibleForTesting AppLockEvents() {
        }
    }

    static class PushTokenEvents {
        private PushTokenEvents() {
        }
    }

    static class AuthenticatorEvents {
        private AuthenticatorEvents() {
        }
    }

    static class DelightLayerEvents {
        private DelightLayerEvents() {
        }
    }

    /**
     * Measures elapsed time with the monotonic clock, which keeps counting through deep sleep.
     * start must run before stop, and getDuration stays zero until stop runs.
     */
    static class LogTimeSession {
        private String name;
        private long startTime;
        private long duration;

        LogTimeSession(String name) {
            this.name = name;
        }

        void stop() {
            duration = SystemClock.elapsedRealtime() - startTime;
        }

        long getDuration() {
            return duration;
        }

        String getName() {
            return name;
        }

        void start() {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    static class ThemeEvents {
        private ThemeEvents() {

        }

        /**
         * Any unrecognized preference gives the unknown-theme event. A null preference throws
         * NullPointerException, as any string switch does.
         */
        static String getThemeEventName(String themePreference) {
            String eventName;
            switch (themePreference) {
                case "light":
                    eventName = "phnx_theme_force_light";
                    break;
                case "dark":
                    eventName = "phnx_theme_force_dark";
                    break;
                case "device_light":
                    eventName = "phnx_theme_device_light";
                    break;
                case "device_dark":
                    eventName = "phnx_theme_device_dark";
                    break;
                default:
                    eventName = "phnx_theme_unknown";
            }
            return eventName;
        }
    }

    static class QrAuthEvents {
        private QrAuthEvents() {
        }
    }

    static class HandledSystemExceptionEvents {
        private HandledSystemExceptionEvents() {
        }
    }

    static class GpAdsIdChangeEvents {
        private GpAdsIdChangeEvents() {
        }
    }

    static class PrivacyConsentRefreshJobEvents {
        private PrivacyConsentRefreshJobEvents() {
        }
    }

    static class QuickRegistrationEvents {
        private QuickRegistrationEvents() {
        }
    }

    static class PhoneRegistrationEvents {
        private PhoneRegistrationEvents() {
        }
    }

    static class SmsVerificationEvents {
        private SmsVerificationEvents() {
        }
    }

    static class SafetyNetAttestationEvents {
        private SafetyNetAttestationEvents() {
        }
    }

    static class NotificationEvents {
        private NotificationEvents() {
        }
    }

    static class TrapUserEvents {
        private TrapUserEvents() {
        }
    }

    static class SecuritySettingsEvents {
        private SecuritySettingsEvents() {
        }
    }

    static class AccountInfoEvents {
        private AccountInfoEvents() {
        }
    }

    static class WebViewEvent {
        private WebViewEvent() {
        }
    }

    static class RefreshRevokedCredentialErrors {
        private RefreshRevokedCredentialErrors() {}
    }

    static class SSOEvent {
        private SSOEvent() {
        }
    }

    static class LegalInformationEvents {
        private LegalInformationEvents() {
        }
    }

    static class AccountPickerUserEvents {
        private AccountPickerUserEvents() {
        }
    }

    static class ManageAccountsUserEvents {
        private ManageAccountsUserEvents() {
        }
    }

    static class SignInUserEvents {
        private SignInUserEvents() {
        }
    }


    static class SignInErrors {
        private SignInErrors() {
        }
    }

    static class ExchangeIdentityCredentialsUserEvents {
        private ExchangeIdentityCredentialsUserEvents() {
        }
    }

    static class ExchangeIdentityCredentialsServerError {
        private ExchangeIdentityCredentialsServerError() {
        }
    }

    static class FetchIdTokenHintEvents {
        private FetchIdTokenHintEvents() {
        }
    }

    static class GetTokenEvents {
        private GetTokenEvents() {
        }
    }

    static class RefreshTokenUserEvents {
        private RefreshTokenUserEvents() {
        }
    }

    static class RefreshTokenServerError {
        private RefreshTokenServerError() {
        }
    }

    static class RefreshTokenInternalError {
        private RefreshTokenInternalError() {
        }
    }
}
