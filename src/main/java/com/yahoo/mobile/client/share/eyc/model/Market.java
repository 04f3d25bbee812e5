package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The market an application list was made for, with its attributes (such as "iconURL", the prefix
 * of the application icon urls).
 */
public class Market {

    public final Map<String, String> attributes = new HashMap<String, String>();

    public Market(JSONObject json) {
        JSONObject attrs = json.optJSONObject("attributes");
        if (attrs != null) {
            for (Iterator<String> keys = attrs.keys(); keys.hasNext();) {
                String key = keys.next();
                attributes.put(key, attrs.optString(key));
            }
        }
    }
}
