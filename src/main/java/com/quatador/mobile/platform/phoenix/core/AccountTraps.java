/*
 * Parses a server response into a list of account traps and a next-check time. fromJson parses the
 * string, and the constructor reads response.traps into Trap objects and
 * response.nextCheckTimestamp into a Date. The original JSON is kept so that toString returns it.
 * Missing required fields throw JSONException.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// contains traps provided by the server
class AccountTraps {
    private static final long DAY_IN_MILLIS = TimeUnit.HOURS.toMillis(24);
    static final long HOUR_IN_MILLIS = TimeUnit.HOURS.toMillis(1);

    private JSONObject json;
    private List<Trap> traps;
    private Date nextCheck;

    /**
     * "response" and its "traps" array are required; a trap that fails to parse aborts the whole
     * parse.
     */
    private AccountTraps(final JSONObject jsonObject) throws JSONException {
        this.json = jsonObject;
        final JSONObject response = jsonObject.getJSONObject("response");
        final JSONArray trapsJson = response.getJSONArray("traps");
        final int length = trapsJson.length();
        traps = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            final JSONObject trapJson = trapsJson.getJSONObject(i);
            traps.add(new Trap(trapJson));
        }

        // The timestamp is in seconds. If it is missing or not an int it stays 0, which schedules
        // the next check 24 hours from now. Otherwise it becomes milliseconds, so a value of 60
        // gives Date(60000).
        long nextCheckInSeconds = 0;
        try {
            nextCheckInSeconds = response.getInt("nextCheckTimestamp");
        } catch (final JSONException ignored) {
        }
        if (nextCheckInSeconds == 0) {
            nextCheck = new Date(System.currentTimeMillis() + DAY_IN_MILLIS);
        } else {
            nextCheck = new Date(nextCheckInSeconds * 1000);
        }
    }

    static AccountTraps fromJson(final String json) throws JSONException {
        final JSONObject object = new JSONObject(json);
        return new AccountTraps(object);
    }

    Date getNextCheck() {
        return nextCheck;
    }

    List<Trap> getTraps() {
        return traps;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    static class Trap {
        private String type;
        private String handlerUrl;
        private String title;
        private String subtitle;
        private String actionText;
        private String skipText;
        private String imageLink;

        String getHandlerUrl() {
            return handlerUrl;
        }

        String getActionText() {
            return actionText;
        }

        String getImageLink() {
            return imageLink;
        }

        String getSkipText() {
            return skipText;
        }

        String getSubtitle() {
            return subtitle;
        }

        String getTitle() {
            return title;
        }

        String getType() {
            return type;
        }

        /**
         * "type" and handler.handlerUrl are required. toastInfo is optional, and when it is absent
         * every toast field stays null. Its strings default to "" through optString.
         */
        Trap(final JSONObject trapJson) throws JSONException {
            type = trapJson.getString("type");
            final JSONObject handler = trapJson.getJSONObject("handler");
            handlerUrl = handler.getString("handlerUrl");
            final JSONObject toastInfo = handler.optJSONObject("toastInfo");
            if (toastInfo != null) {
                title = toastInfo.optString("title");
                subtitle = toastInfo.optString("subtitle");
                actionText = toastInfo.optString("actionText");
                skipText = toastInfo.optString("skipText");
                // imageLink stays null when the value reads as the string "null", which is how
                // optString renders a JSON null. A missing key gives "".
                if (!toastInfo.optString("imageLink").equals("null")) {
                    imageLink = toastInfo.optString("imageLink");
                }
            }
        }
    }
}
