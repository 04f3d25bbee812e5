/*
 * Keeps bookkeeping for the config engine that is neither experiment data nor settings callers
 * control. The app version code, OS release and locale are read once at construction. Their stored
 * copies live in the "yconfig_meta" shared preferences, along with the time of the last fetch.
 * Callers can compare the current and recorded values, then call recordCurrentAppDetails to save
 * the current ones. Read and defaulted property keys are kept only in memory as strings, each set
 * locked on its own monitor. There is also one retry timer guarded by retryLock, a debug flag, an
 * experimentation flag and a fetch interval clamped to between five minutes and one hour.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a mish-mash of stuff we need to track which isn't actually the controls that third parties can 
 * configure, and doesn't relate to core functionality such as A/B experiments.
 *
 */
public class ConfigMeta {
    /**
     * These defaults (0 and "") stay in place if the constructor lookup throws.
     */
    private int appVersion = 0;
    private String osVersion = "";
    private String locale = "";
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Keys are stored as PropertyKey.toString() and rebuilt with PropertyKey.parse, so parse must
     * accept what toString produces.
     */
    private Set<String> defaultedPropertyKeys = new HashSet<String>();
    private Set<String> readPropertyKeys = new HashSet<String>();
    /**
     * Set by recordRetry and cancelled and nulled by clearRetry, both while holding retryLock.
     */
    private Timer retryTimer;
    private Object retryLock = new Object();
    private boolean debug;
    private boolean experimentationEnabled = true;
    /**
     * The default of 3600000 ms is one hour, the top of the range setFetchInterval allows.
     */
    private long fetchInterval = 3600000L;

    public ConfigMeta(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);

        // appVersion is read first, so if the package lookup throws, osVersion and locale also
        // keep their empty defaults.
        try {
            this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            this.osVersion = Build.VERSION.RELEASE;
            this.locale = Locale.getDefault().toString();
        } catch (final Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * A key that is already present is left alone, so each key appears once.
     */
    public void addDefaultedProperty(PropertyKey propertyKey) {
        synchronized (defaultedPropertyKeys) {
            if (!defaultedPropertyKeys.contains(propertyKey.toString())) {
                defaultedPropertyKeys.add(propertyKey.toString());
            }
        }
    }

    public void addReadProperty(PropertyKey propertyKey) {
        synchronized (readPropertyKeys) {
            if (!readPropertyKeys.contains(propertyKey.toString())) {
                readPropertyKeys.add(propertyKey.toString());
            }
        }
    }

    /**
     * Each removal uses apply(), so disk writes happen asynchronously, and only the four known
     * preference keys are removed.
     */
    public void clearAll() {
        this.clearDefaultedProperties();
        this.clearReadProperties();
        this.clearRetry();
        this.clearRecordedAppVersion();
        this.clearTimeOfLastSuccessfulFetch();
        this.clearRecordedOSVersion();
        this.clearRecordedLocale();
    }

    /**
     * commit() writes before returning and wipes every key in the preferences file, not only the
     * four known ones.
     */
    public void clearAllSynchronously() {
        this.clearDefaultedProperties();
        this.clearReadProperties();
        this.clearRetry();
        //clear the preferences synchronously with commit()
        if (prefs != null)
            prefs.edit().clear().commit();
    }

    public void clearDefaultedProperties() {
        synchronized (defaultedPropertyKeys) {
            defaultedPropertyKeys.clear();
        }
    }

    public void clearReadProperties() {
        synchronized (readPropertyKeys) {
            readPropertyKeys.clear();
        }
    }

    public void clearRecordedAppVersion() {
        if (prefs != null)
            prefs.edit().remove("appVersion").apply();
    }

    public void clearRecordedLocale() {
        if (prefs != null)
            prefs.edit().remove("locale").apply();
    }

    public void clearRecordedOSVersion() {
        if (prefs != null)
            prefs.edit().remove("osVersion").apply();
    }

    /**
     * cancel stops any pending task and purge drops cancelled tasks. Setting the field to null
     * lets a later clearRetry do nothing.
     */
    public void clearRetry() {
        synchronized (retryLock) {
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer.purge();
                retryTimer = null;
            }
        }
    }

    public void clearTimeOfLastSuccessfulFetch() {
        if (prefs != null)
            prefs.edit().remove("lastFetch").apply();
    }

    /**
     * Returns a new set built from parsed copies, so callers can change it without touching the
     * stored keys.
     */
    public Set<PropertyKey> getDefaultedProperties() {
        final Set<PropertyKey> defaultedProperties = new HashSet<PropertyKey>();
        synchronized (defaultedPropertyKeys) {
            for (final String defaultedPropertyKey : defaultedPropertyKeys) {
                defaultedProperties.add(PropertyKey.parse(defaultedPropertyKey));
            }
        }
        return defaultedProperties;
    }

    public Set<PropertyKey> getReadProperties() {
        final Set<PropertyKey> readProperties = new HashSet<PropertyKey>();
        synchronized (readPropertyKeys) {
            for (final String readPropertyKey : readPropertyKeys) {
                readProperties.add(PropertyKey.parse(readPropertyKey));
            }
        }
        return readProperties;
    }

    /**
     * Returns 0 when nothing has been recorded or the preferences are unavailable.
     */
    public int getRecordedAppVersion() {
        return  prefs == null ? 0 : prefs.getInt("appVersion", 0);
    }

    public String getRecordedLocale() {
        return prefs == null ? "" : prefs.getString("locale", "");
    }

    public String getRecordedOSVersion() {
        return prefs == null ? "" : prefs.getString("osVersion", "");
    }

    /**
     * A value of 0 means no successful fetch has been recorded.
     */
    public long getTimeOfLastSuccessfulFetch() {
        return prefs == null ? 0 : prefs.getLong("lastFetch", 0);
    }

    /**
     * Each of the three values is written in its own edit and saved asynchronously with apply().
     */
    public void recordCurrentAppDetails() {
        if (prefs != null) {
            prefs.edit().putInt("appVersion", this.appVersion).apply();
            prefs.edit().putString("osVersion", this.osVersion).apply();
            prefs.edit().putString("locale", this.locale).apply();
        }
    }

    /**
     * Each call starts a new timer thread named "retry-scheduler" that runs the task once after
     * the given delay in milliseconds. The method holds both this object's monitor and retryLock.
     */
    public synchronized void recordRetry(final TimerTask retryTimerTask, long delay) {
        synchronized (retryLock) {
            if (debug) {
                new StringBuilder("Record retry after ").append(delay).append(" msecs.");
            }

            retryTimer = new Timer("retry-scheduler");

            retryTimer.schedule(retryTimerTask, delay);
        }
    }

    public void recordTimeOfLastSuccessfulFetch(final long timeStamp) {
        if (prefs != null)
            prefs.edit().putLong("lastFetch", timeStamp).apply();
    }

    public int getCurrentAppVersion() {
        return this.appVersion;
    }

    public String getCurrentLocale() {
        return this.locale;
    }

    public String getCurrentOSVersion() {
        return this.osVersion;
    }

    public long getFetchInterval() {
        return this.fetchInterval;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isExperimentationEnabled() {
        return experimentationEnabled;
    }

    public void setExperimentationEnabled(boolean experimentationEnabled) {
        this.experimentationEnabled = experimentationEnabled;
    }

    /**
     * For example, 60000 becomes 300000, 7200000 becomes 3600000, and 600000 is kept as it is.
     */
    public void setFetchInterval(long fetchIntervalInMsecs) {
        // clamp to the range [5 minutes, 1 hour]
        if (fetchIntervalInMsecs > 3600000L) {
            fetchInterval = 3600000L;
        } else if (fetchIntervalInMsecs < 300000L) {
            fetchInterval = 300000L;
        } else {
            fetchInterval = fetchIntervalInMsecs;
        }
    }

    public void setIsDebug(boolean debug) {
        this.debug = debug;
    }

}
