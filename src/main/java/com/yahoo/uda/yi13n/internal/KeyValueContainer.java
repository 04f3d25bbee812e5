package com.yahoo.uda.yi13n.internal;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base class to store key-value pairs. The class can be serialized into {@link JSONObject}
 * or String.
 */
public abstract class KeyValueContainer {

    /**
     * {@link Map} to store key-value pairs
     */
    private Map<String, String> pairs = new ConcurrentHashMap<String, String>();

    /**
     * Add a key-value pair
     * @param k
     *     key
     * @param v
     *     value
     */
    private void putValidPair(final String k, final Object v) {
        // Check whether the key is valid
        if (!Utils.isValidULTKey(k)) {
            return;
        }
        // Check whether the value is valid
        if (v == null) {
            return;
        }
        // Store the pair
        if (!v.toString().equals("")) {
            pairs.put(k, v.toString());
        }
    }

    public void addPair(final String k, final Object v) {
        // "outcm" can only be set through addPairInternal.
        if ("outcm".equals(k)) return; //ignore external outcm
        this.putValidPair(k, v);
    }

    public void addPairInternal(final String k, final Object v) {
        // This bypasses the key validation and the "outcm" filter; only null keys and null or
        // empty values are skipped.
        if (k == null) return;
        if (v == null) return;
        if (!v.toString().equals("")) {
            pairs.put(k, v.toString());
        }
    }

    public String get(final String k) {
        return pairs.get(k);
    }

    public void remove(final String k) {
        pairs.remove(k);
    }

    /**
     * Convert the object to a {@link JSONObject} object.
     * @return
     *     the {@link JSONObject} object
     */
    public JSONObject toJSONObject() {
        // The JSON is copied from the live concurrent map, so pairs added during the copy may or
        // may not appear.
        JSONObject json = new JSONObject(getMap());
        return json;
    }

    /**
     * Convert the object to a {@link String}.
     * @return
     *     the {@link String} object
     */
    public String toJSONString() {
        return toJSONObject().toString();
    }

    public Map<String, String> getMap() {
        // This returns the backing map itself, so changes made through it change this container.
        return pairs;
    }
}
