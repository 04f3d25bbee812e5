package com.yahoo.mobile.client.share.crashmanager;

import io.embrace.android.embracesdk.Embrace;
import io.embrace.android.embracesdk.Severity;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards the crash manager's calls to the Embrace SDK when the app runs Embrace: YCrashManager
 * then acts as a wrapper and keeps no reports of its own. Tags map to Embrace session properties,
 * the username to the Embrace username.
 */
final class YCrashEmbraceWrapper {

    private static final YCrashEmbraceWrapper INSTANCE = new YCrashEmbraceWrapper();

    private YCrashEmbraceWrapper() {
    }

    static YCrashEmbraceWrapper getInstance() {
        return INSTANCE;
    }

    boolean isEmbraceStarted() {
        return Embrace.getInstance().isStarted();
    }

    String getInstallationId() {
        return Embrace.getInstance().getDeviceId();
    }

    void setUsername(String username) {
        Embrace.getInstance().setUsername(username);
    }

    void clearUsername() {
        Embrace.getInstance().clearUsername();
    }

    /**
     * @return a copy of the Embrace session properties, empty if there are none
     */
    Map<String, String> getTags() {
        Map<String, String> properties = Embrace.getInstance().getSessionProperties();
        return properties != null ? new HashMap<String, String>(properties) : new HashMap<String, String>();
    }

    void addTag(String key, String value, boolean permanent) {
        Embrace.getInstance().addSessionProperty(key, value, permanent);
    }

    void removeTag(String key) {
        Embrace.getInstance().removeSessionProperty(key);
    }

    /**
     * Handled exceptions can be logged only while Embrace is running.
     */
    boolean canLogHandledException() {
        return isEmbraceStarted();
    }

    void logHandledException(Throwable exception, YCrashSeverity severity, Map<String, Object> properties) {
        Embrace.getInstance().logException(exception, toEmbraceSeverity(severity), properties);
    }

    void logError(Throwable exception, Map<String, Object> properties, boolean allowScreenshot) {
        Embrace.getInstance().logError(exception, properties, allowScreenshot);
    }

    void addBreadcrumb(String breadcrumb) {
        Embrace.getInstance().addBreadcrumb(breadcrumb);
    }

    /**
     * Embrace knows three severities: DEBUG and INFO map to INFO, WARNING to WARNING, and ERROR
     * and FATAL to ERROR.
     */
    private static Severity toEmbraceSeverity(YCrashSeverity severity) {
        switch (severity) {
            case DEBUG:
            case INFO:
                return Severity.INFO;
            case WARNING:
                return Severity.WARNING;
            default:
                return Severity.ERROR;
        }
    }
}
