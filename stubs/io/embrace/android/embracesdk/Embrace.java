// Stand-in for io.embrace:embrace-android-sdk (not served): the SDK's entry point. Plain stand-in:
// there is no Embrace engine or backend, so start() only marks the SDK started on this device,
// user and session data are kept in memory, and logged errors and breadcrumbs go to the Android log.
package io.embrace.android.embracesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Embrace {
    private static final String TAG = "Embrace";
    private static final String PREFS = "io.embrace.android.embracesdk";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final Embrace INSTANCE = new Embrace();

    private volatile boolean started;
    private volatile String deviceId = "";
    private volatile String username;
    private volatile String userIdentifier;
    private final Map<String, String> sessionProperties = new HashMap<>();

    private Embrace() {
    }

    public static Embrace getInstance() {
        return INSTANCE;
    }

    /** Marks the SDK started; the device id is made once and kept in the app's preferences. */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** The id of this installation; empty until the SDK is started. */
    public String getDeviceId() {
        return deviceId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void clearUsername() {
        this.username = null;
    }

    public void setUserIdentifier(String userId) {
        this.userIdentifier = userId;
    }

    public void clearUserIdentifier() {
        this.userIdentifier = null;
    }

    public Map<String, String> getSessionProperties() {
        synchronized (sessionProperties) {
            return new HashMap<>(sessionProperties);
        }
    }

    public boolean addSessionProperty(String key, String value, boolean permanent) {
        if (key == null || value == null) {
            return false;
        }
        synchronized (sessionProperties) {
            sessionProperties.put(key, value);
        }
        return true;
    }

    public boolean removeSessionProperty(String key) {
        synchronized (sessionProperties) {
            return sessionProperties.remove(key) != null;
        }
    }

    public void logException(Throwable throwable, Severity severity, Map<String, Object> properties) {
        int priority = severity == Severity.INFO ? Log.INFO : severity == Severity.WARNING ? Log.WARN : Log.ERROR;
        Log.println(priority, TAG, "exception " + properties + "\n" + Log.getStackTraceString(throwable));
    }

    public void logError(Throwable throwable, Map<String, Object> properties, boolean allowScreenshot) {
        Log.e(TAG, "error " + properties, throwable);
    }

    public void addBreadcrumb(String message) {
        Log.i(TAG, "breadcrumb: " + message);
    }
}
