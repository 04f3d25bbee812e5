/*
 * Holds connection advice as string key/value pairs, starting from defaults for timeout, interval
 * and reconnect. applyAdvice copies each key of a message's advice object over these entries, and
 * reset writes the defaults back. The concurrent map lets threads read and write it without
 * outside locking.
 */
package com.yahoo.onepush.notification.comet.connection;

import com.yahoo.onepush.notification.comet.message.Message;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

class Advice {
    private final ConcurrentMap<String,String> values = new ConcurrentHashMap<String, String>();

    public Advice() {
        loadDefaults();
    }
    private void loadDefaults() {
        values.put("timeout", "5000");
        values.put("interval", "0");
        values.put("reconnect","retry");
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Only the three default keys are rewritten; any other key added through put or applyAdvice
     * stays in the map.
     */
    public void reset() {
        loadDefaults();
    }

    public void put(String key,String value) {
        values.put(key,value);
    }

    public void applyAdvice(final Message message) {
        JSONObject advice = message.getAdvice();
        if (advice != null) {
            Iterator<String> iterator = advice.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    // optString turns non-string values into text, so a timeout of 3000 is stored
                    // as "3000".
                    String value = advice.optString(key);
                    if (value != null) {
                        put(key, value);
                    }
                }
            }
        }
    }
}
