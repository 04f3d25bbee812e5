package com.yahoo.android.yconfig;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.android.yconfig.internal.ExperimentsDataStore;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.SnapShots;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use this class to get properties. In most cases, you should use the domain-specific config
 * {@link ConfigManager#getAppConfig()} of your app. To get configuration of an SDK, use
 * {@link ConfigManager#getDomainConfig(String)}.
 */
public class Config {
    /**
     * Every lookup builds a PropertyKey from this domain and the caller's key, so the same key
     * read through two domains is looked up under two different PropertyKeys.
     */
    private final String domain;
    /**
     * Read on every call and never cached here. getLatest* methods check the latest snapshot
     * first; all other getters read only the original snapshot.
     */
    private final SnapShots snapshots;

    private Object extra;

    private Context context;

    /**
     * Only the deprecated ConfigManager getters take this; nothing in this class reads it.
     */
    public enum CachePolicy {
        UseLocalCache,
        UseLocalCacheNoDisqualification,
        IgnoreLocalCache
    }

    public Config(Context context, String domain, SnapShots snapshots) {
        this(context, domain, null, snapshots);
    }

    public Config(Context context, String domain, Object extra, SnapShots snapshots) {
        this.context = context;
        this.domain = domain;
        this.extra = extra;

        this.snapshots = snapshots;
    }

    /**
     * Get resource name which is a string to form a PropertyKey by its ID.
     */
    private String getResourceName2(int id) {
        // getResourceName returns the full "package:type/entry" name, e.g.
        // "com.example:bool/flag", and that whole string becomes the property key. An unknown id
        // throws Resources.NotFoundException instead of yielding the default.
        Resources res = context.getResources();
        String nameFromId =  res.getResourceName(id);

        return nameFromId;
    }

    /**
     * Get the domain of this config.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Get a boolean value which is fetched over network.
     */
    public boolean getLatestBoolean(String key) {
        // The one-argument getters default to false or zero, or to null for String, JSONArray and
        // JSONObject.
        return getLatestBoolean(key, false);
    }

    /**
     * Get a boolean value by property key.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Get a boolean value by resource ID.
     */
    public boolean getBoolean(int id) {
        return getBoolean(id, false);
    }

    /**
     * Get a double value which is fetched over network.
     */
    public double getLatestDouble(String key) {
        return getLatestDouble(key, 0.0);
    }

    /**
     * Get a double value by property key.
     */
    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    /**
     * Get a double value by resource ID.
     */
    public double getDouble(int id) {
        return getDouble(id, 0.0);
    }

    /**
     * Get a float value which is fetched over network.
     */
    public float getLatestFloat(String key) {
        return getLatestFloat(key, 0.0f);
    }

    /**
     * Get a float value by property key.
     */
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    /**
     * Get a float value by resource ID.
     */
    public float getFloat(int id) {
        return getFloat(id, 0.0f);
    }

    /**
     * Get a int value which is fetched over network.
     */
    public int getLatestInt(String key) {
        return getLatestInt(key, 0);
    }

    /**
     * Get an Int value by property key which is received from the server.
     *
     * @throw NumberFormatException if the type does not match.
     */
    public int getInt(String key) throws NumberFormatException {
        return getInt(key, 0);
    }

    /**
     * Get an int by resource.
     *
     * @return an int value fetched from cached data. If it's not found, 0 will be returned.
     */
    public int getInt(int id) throws NumberFormatException {
        return getInt(id, 0);
    }

    /**
     * Get a JSONArray value which is fetched over network.
     */
    public JSONArray getLatestJSONArray(String key) {
        // The latest snapshot wins only when it contains the key. A key present there whose value
        // does not convert returns null, and the original snapshot is not consulted.
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                JSONArray value = ExperimentsDataStore.getJSONArray(propertyKey, currentSnapshot);
                return value == null ? null : value;
            } else {
                // Used when the key is absent from the latest snapshot, or when there is no latest
                // snapshot yet.
                return getJSONArray(key);
            }
        } else {
            return getJSONArray(key);
        }
    }

    /**
     * Get a JSONArray value by property key.
     */
    public JSONArray getJSONArray(String key) {
        // Null when there is no original snapshot, or when the key is absent or not an array.
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            JSONArray value =  ExperimentsDataStore.getJSONArray(propertyKey, dataStore.getExperimentsData());
            return value == null ? null : value;
        } else {
            return null;
        }
    }

    /**
     * Get a JSONObject value which is fetched over network.
     */
    public JSONObject getLatestJSONObject(String key) {
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                JSONObject value = ExperimentsDataStore.getJSONObject(propertyKey, currentSnapshot);
                return value == null ? null : value;
            } else {
                return getJSONObject(key);
            }
        } else {
            return getJSONObject(key);
        }
    }

    /**
     * Get a JSONObject value by property key.
     */
    public JSONObject getJSONObject(String key) {
        // Same null rules as getJSONArray.
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            JSONObject value = ExperimentsDataStore.getJSONObject(propertyKey, dataStore.getExperimentsData());
            return value == null ? null : value;
        } else {
            return null;
        }
    }

    /**
     * Get a long value by property key which is received from the server.
     */
    public long getLatestLong(String key) {
        return getLatestLong(key, 0);
    }

    /**
     * Get a long value by property key.
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }
    /**
     * Get a long value by resource ID.
     */
    public long getLong(int id) {
        return getLong(id, 0);
    }

    /**
     * Get a String value by property key which is received from the server.
     */
    public String getLatestString(String key) {
        return getLatestString(key, null);
    }

    /**
     * Get a String value by property key.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Get a String value by resource ID.
     */
    public String getString(int id) {
        return getString(id, null);
    }

    // Get */*(Default Value) //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get a boolean value by property key which is received from the server.
     */
    public boolean getLatestBoolean(String key, boolean defaultValue) {
        // Lookup order is the latest snapshot if it holds the key, then the original snapshot,
        // then defaultValue. Every getLatest* method follows this order.
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                Boolean value = ExperimentsDataStore.getBoolean(propertyKey, currentSnapshot);
                // Presence decides, not convertibility. A present value that does not convert to
                // Boolean returns defaultValue, even if the original snapshot holds a usable one.
                return value == null ? defaultValue : value;
            } else {
                return getBoolean(key, defaultValue);
            }
        } else {
            return getBoolean(key, defaultValue);
        }
    }

    /**
     * Get a boolean value by property key.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // A missing snapshot, a missing key and a value that does not convert all give
        // defaultValue.
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            Boolean value =  ExperimentsDataStore.getBoolean(propertyKey, dataStore.getExperimentsData());
            return value == null ? defaultValue : value;
        } else {
            return defaultValue;
        }
    }

    /**
     * The value will be converted into boolean. If error happens, return defaultValue.
     *
     * @return If it is not found, return defaultValue.
     */
    public boolean getBoolean(int id, boolean defaultValue) {
        // The resource's full name is the key; see getResourceName2 for what happens with an
        // unknown id.
        String keyString = getResourceName2(id);
        return getBoolean(keyString, defaultValue);
    }

    /**
     * Get a double value by property key which is received from the server.
     */
    public double getLatestDouble(String key, double defaultValue) {
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                Double value = ExperimentsDataStore.getDouble(propertyKey, currentSnapshot);
                return value == null ? defaultValue : value;
            } else {
                return getDouble(key, defaultValue);
            }
        } else {
            return getDouble(key, defaultValue);
        }
    }

    /**
     * Get a double value by property key.
     */
    public double getDouble(String key, double defaultValue) {
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            Double value = ExperimentsDataStore.getDouble(propertyKey, dataStore.getExperimentsData());
            return value == null ? defaultValue : value;
        } else {
            return defaultValue;
        }
    }

    /**
     * The value will be converted into a double. If error happens, return defaultValue.
     *
     * @return If it is not found, return defaultValue.
     */
    public double getDouble(int id, double defaultValue) {
        String keyString = getResourceName2(id);
        return getDouble(keyString, defaultValue);
    }

    /**
     * Get a float value by property key which is received from the server.
     */
    public float getLatestFloat(String key, float defaultValue) {
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                Float value = ExperimentsDataStore.getFloat(propertyKey, currentSnapshot);
                return value == null ? defaultValue : value;
            } else {
                return getFloat(key, defaultValue);
            }
        } else {
            return getFloat(key, defaultValue);
        }
    }

    /**
     * Get a float value by property key.
     */
    public float getFloat(String key, float defaultValue) throws NumberFormatException {
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            Float value = ExperimentsDataStore.getFloat(propertyKey, dataStore.getExperimentsData());
            return value == null ? defaultValue : value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Parse the value and return a float value. If error happens, return defaultValue.
     *
     * @return If it is not found, return defaultValue.
     */
    public float getFloat(int id, float defaultValue) throws NumberFormatException {
        String keyString = getResourceName2(id);
        return getFloat(keyString, defaultValue);
    }

    /**
     * Get an int by property key which is received from the server.
     *
     * @return an integer value fetched from cached data. If it's not found, default value will be
     *     returned.
     */
    public int getLatestInt(String key, int defaultValue) {
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                Integer value = ExperimentsDataStore.getInt(propertyKey, currentSnapshot);
                return value == null ? defaultValue : value;
            } else {
                return getInt(key, defaultValue);
            }
        } else {
            return getInt(key, defaultValue);
        }
    }

    /**
     * Get an and return an Int value by property key.
     * @throw NumberFormatException if the type does not match.
     */
    public int getInt(String key, int defaultValue) throws NumberFormatException {
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            Integer value = ExperimentsDataStore.getInt(propertyKey, dataStore.getExperimentsData());
            return value == null ? defaultValue : value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Get an int value by resource ID; if it is not found, return defaultValue.
     *
     * @throw NumberFormatException if the type does not match.
     */
    public int getInt(int id, int defaultValue) throws NumberFormatException {
        String keyString = getResourceName2(id);
        return getInt(keyString, defaultValue);
    }

    /**
     * Get a long value by property key which is received from the server.
     */
    public long getLatestLong(String key, long defaultValue) {
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);

        if (dataStore != null) {
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                Long value = ExperimentsDataStore.getLong(propertyKey, currentSnapshot);
                return value == null ? defaultValue : value;
            } else {
                return getLong(key, defaultValue);
            }
        } else {
            return getLong(key, defaultValue);
        }
    }

    /**
     * Get a long value by property key.
     */
    public long getLong(String key, long defaultValue) {
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if (dataStore != null) {
            Long value = ExperimentsDataStore.getLong(propertyKey, dataStore.getExperimentsData());
            return value == null ? defaultValue : value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Get a long value by resource ID; if it could be not found, return defaultValue.
     */
    public long getLong(int id, long defaultValue) {
        String keyString = getResourceName2(id);
        return getLong(keyString, defaultValue);
    }

    /**
     * Get a String value by property key which is received from the server.
     */
    public String getLatestString(String key, String defaultValue) {
        ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(domain, key);
        if(dataStore != null){
            HashMap<PropertyKey, Object> currentSnapshot = dataStore.getExperimentsData();
            if (currentSnapshot != null && currentSnapshot.containsKey(propertyKey)) {
                String value = ExperimentsDataStore.getValue(propertyKey, currentSnapshot);
                // Empty counts as missing. A present value that Utils.isEmpty rejects returns
                // defaultValue, and the original snapshot is not consulted.
                return Utils.isEmpty(value) ? defaultValue : value;
            } else {
                return getString(key, defaultValue);
            }
        } else {
            return getString(key, defaultValue);
        }
    }

    /**
     * Get a string value by property key.
     */
    public String getString(String key, String defaultValue) {
        PropertyKey propertyKey = new PropertyKey(domain, key);
        ExperimentsDataStore dataStore = snapshots.getOriginalSnapshot();
        if(dataStore != null){
            String value =  ExperimentsDataStore.getValue(propertyKey, dataStore.getExperimentsData());
            // An empty stored string also returns defaultValue, so a String property reads back as
            // empty only if defaultValue is empty.
            return Utils.isEmpty(value) ? defaultValue : value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Get a string value by resource ID.
     */
    public String getString(int id, String defaultValue) {
        String key = getResourceName2(id);
        return getString(key, defaultValue);
    }

}
