package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;
import java.util.Map;

/**
 * The filter data the app sets for config requests (key to value), kept in shared preferences so
 * it lasts across launches.
 */
public class FilterDataManager {
    private static final String PREFS_NAME = "yconfig_filter_data";

    private final SharedPreferences prefs;

    public FilterDataManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A copy of all filter data.
     */
    public synchronized Hashtable<String, String> getFilterData() {
        Hashtable<String, String> data = new Hashtable<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                data.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return data;
    }

    public synchronized String getFilterData(String key) {
        return prefs.getString(key, null);
    }

    public synchronized void setFilterData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns whether there was data under the key.
     */
    public synchronized boolean removeFilterData(String key) {
        if (!prefs.contains(key)) {
            return false;
        }
        prefs.edit().remove(key).apply();
        return true;
    }

    /**
     * Removes all filter data at once, before the process may end.
     */
    public synchronized void reset() {
        prefs.edit().clear().commit();
    }
}
