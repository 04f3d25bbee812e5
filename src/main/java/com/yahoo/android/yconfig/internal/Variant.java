package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class represents the holder for all properties that are associated with a particular treatment
 * "name" is the name of the treatment
 * properties is the map of keys for a property in a treatment and their values
 */
public class Variant {
    String name;
    public JSONObject json;

    HashMap<PropertyKey, Object> properties = new HashMap<PropertyKey, Object>();

    public Variant(String name) {
        this.name = name;
    }

    /**
     * This returns the live map view, so changes made through it alter this variant's properties.
     */
    public Set<Map.Entry<PropertyKey, Object>> entrySet() {
        return properties.entrySet();
    }

    public Object get(PropertyKey key) {
        return properties.get(key);
    }

    public Set<PropertyKey> keySet() {
        return properties.keySet();
    }

    public Object put(PropertyKey key, Object value) {
        return properties.put(key, value);
    }

    /**
     * The output has the form {name: {domain: {key: value}}}. The domain comes from the first
     * entry iterated, and the domains of the other entries are not used.
     */
    public JSONObject toJSONObject() {
        JSONObject varObj = new JSONObject();
        JSONObject moduleObj = new JSONObject();
        JSONObject propObj = new JSONObject();
        try {
            Iterator<Map.Entry<PropertyKey, Object>> iterator = properties.entrySet().iterator();
            String domainName = null;
            while (iterator.hasNext()) {
                Map.Entry<PropertyKey, Object> entry = iterator.next();
                propObj.put(entry.getKey().getKey(), entry.getValue());
                if (domainName == null) {
                    domainName = entry.getKey().getDomain();
                }
            }
            // With no properties the domain stays null, so this put throws and the catch below
            // returns an empty object.
            moduleObj.put(domainName, propObj);
            varObj.put(name, moduleObj);
        } catch (Exception e) {
            // ignored; the partially built object is returned
        }
        return varObj;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getName() {
        return name;
    }

    public Map<PropertyKey, Object> getProperties() {
        return properties;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return name;
    }
}
