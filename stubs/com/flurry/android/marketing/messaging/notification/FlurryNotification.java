// Stand-in for com.flurry.android.marketing.messaging.notification.FlurryNotification (Flurry
// Marketing SDK, not served by Maven Central): the base the app's ADM notification extends, with
// only the members it uses.
package com.flurry.android.marketing.messaging.notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public abstract class FlurryNotification<T> {
    protected String token;
    private boolean autoIntegration;

    protected abstract JSONObject convertToJson(T message);

    protected abstract FlurryNotificationFilter<T> defaultNotificationFilter();

    protected abstract void tokenRefreshed(String token);

    /**
     * Records whether the app integrates the push service itself or lets the SDK do it.
     */
    public void notifyIntegrationType(boolean isAutoIntegration) {
        autoIntegration = isAutoIntegration;
    }

    /**
     * Each value is kept as a JSON array or object when it parses as one, else as a string.
     */
    protected JSONObject convertMapToJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            try {
                json.put(entry.getKey(), new JSONArray(value));
            } catch (JSONException notArray) {
                try {
                    json.put(entry.getKey(), new JSONObject(value));
                } catch (JSONException notObject) {
                    json.put(entry.getKey(), value);
                }
            }
        }
        return json;
    }
}
