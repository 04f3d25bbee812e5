/*
 * Builds one measurement record from an event type, a session id, a timestamp, device, app and
 * network context and caller-supplied page parameters, and serializes it to a JSON object with
 * short keys. The constructor first takes any "_ts"/"_ms" overrides out of the caller's
 * PageParams. It then merges the common context, the extra data, the caller's parameters and the
 * "_E"/"_sn" fields into a fresh PageParams and validates it. toJSONObject later reads these
 * stored fields, adding the optional link views, click info, location and telemetry only when
 * present, and getTimeStampMillis joins the two timestamp parts.
 */
package com.yahoo.uda.yi13n.internal;

import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.LinkViews;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.Telemetry;
import com.yahoo.uda.yi13n.impl.Logger;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event object represents a single measurement, and converts the measurements into a JSONObject.
 */
public class Event {

    public static final String TAG = "Event";

    public enum EventType {
        PAGEVIEW,
        EVENT,
        CLICK,
        LINKVIEWS,
        DUMMY,
        EXCEPTION,
        ORIENTATION_CHANGE,
        TELEMETRY;

        /**
         * Reverses toString for the short wire codes; any unrecognised string, including "dummy",
         * falls through to DUMMY.
         */
        public EventType eventTypeForString(String str) {
            if (str.equals("pv")) {
                return PAGEVIEW;
            } else if (str.equals("ev")) {
                return EVENT;
            } else if (str.equals("cl")) {
                return CLICK;
            } else if (str.equals("lv")) {
                return LINKVIEWS;
            } else if (str.equals("exception")) {
                return EXCEPTION;
            } else if (str.equals("orient_change")) {
                return ORIENTATION_CHANGE;
            } else if (str.equals("telemetry")) {
                return TELEMETRY;
            } else {
                return DUMMY;
            }
        }

        @Override
        public String toString() {
            // These short codes become the "t" value in toJSONObject, so changing one changes the
            // serialized event type.
            switch (this) {
                case PAGEVIEW:
                    return "pv";

                case EVENT:
                    return "ev";

                case CLICK:
                    return "cl";

                case LINKVIEWS:
                    return "lv";

                case DUMMY:
                    return "dummy";

                case EXCEPTION:
                    return "exception";

                case ORIENTATION_CHANGE:
                    return "orient_change";

                case TELEMETRY:
                    return "telemetry";

                default:
                    return "";
            }
        }
    }

    private final EventType eventType;
    private final long sessionId;
    /**
     * Not final because parseTimeStamps may replace the constructor value with an "_ts" value from
     * the caller's page params.
     */
    private int timeStampSeconds;
    /**
     * Holds only the sub-second part; getTimeStampMillis adds it to the seconds scaled by 1000.
     */
    private int timeStampMillisPart;
    private final LocationData locationData;
    private final ReachabilityData reachabilityData;
    private final DeviceData deviceData;
    private final CookieData cookieData;
    private final AppData appData;

    private final Telemetry telemetry;
    private final long startTime;
    private final PageParams pageParams;
    private final LinkViews linkViews;
    private final ClickInfo clickInfo;

    public Event(EventType eventType, long sessionId,
                 String res, String elm, PageParams pp, LinkViews lv, ClickInfo clickInfo, JSONObject extraData,
                 int timeStampSeconds, int timeStampMillis, LocationData locationData, ReachabilityData reachabilityData,
                 DeviceData deviceData, CookieData cookieData, AppData appData, Telemetry telemetry,
                 Properties appProperties, long startTime) {
        this.eventType = eventType;
        this.sessionId = sessionId;
        this.timeStampSeconds = timeStampSeconds;
        this.timeStampMillisPart = timeStampMillis;
        this.locationData = locationData;
        this.reachabilityData = reachabilityData;
        this.deviceData = deviceData;
        this.cookieData = cookieData;
        this.appData = appData;

        this.telemetry = telemetry;
        this.startTime = startTime;

        PageParams mPageParams = new PageParams();
        // Must run before pp is merged: it removes "_ts" and "_ms" from the caller's object, so
        // they end up in the top-level timestamp fields rather than in the page params.
        parseTimeStamps(pp);

        // Generate common parameters
        Utils.addToPageParams(mPageParams, reachabilityData, deviceData, appData, appProperties, startTime);
        Utils.addToPageParams(mPageParams, extraData);

        // Generate a page parameters
        Utils.addToPageParams(mPageParams, pp);

        // Add an event field
        if (!Utils.isEmpty(elm)) {
            mPageParams.addPair("_E", elm);
        }

        // Page field
        if (eventType == EventType.PAGEVIEW) {
            // The "_sn" field is added only for page views; for other event types res is ignored.
            if (!Utils.isEmpty(res)) {
                mPageParams.addPair("_sn", res);
            }
        }

        mPageParams.validate();
        this.pageParams = mPageParams;

        // Add linkViews
        this.linkViews = lv;

        // add clickInfo
        this.clickInfo = clickInfo;
    }

    /**
     * Each value is parsed on its own, so a bad "_ms" does not undo a good "_ts"; for example,
     * "_ts"="abc" logs an error and keeps the constructor's seconds argument, while the key is
     * still removed from pp.
     */
    private void parseTimeStamps(PageParams pp) {
        if (pp != null) {
            String timeStampSecondsStr = pp.get("_ts");
            String timeStampMillisStr = pp.get("_ms");
            pp.remove("_ts");
            pp.remove("_ms");
            try {
                if (!Utils.isEmpty(timeStampSecondsStr)) {
                    timeStampSeconds = Integer.parseInt(timeStampSecondsStr);
                }
            } catch (NumberFormatException e) {
                // Ignore the error
                Logger.e(TAG, "update time stamp exception : " + e);
            }
            try {
                if (!Utils.isEmpty(timeStampMillisStr)) {
                    timeStampMillisPart = Integer.parseInt(timeStampMillisStr);
                }
            } catch (NumberFormatException e) {
                // ignore error
                Logger.e(TAG, "update time stamp exception : " + e);
            }
        }
    }

    /**
     * Convert the event to a {@link JSONObject}.
     * @return
     *     The {@link JSONObject} object
     */
    public JSONObject toJSONObject() {
        // A JSONException is caught and logged, so the caller may receive a partly filled object
        // rather than an exception.
        JSONObject json = new JSONObject();
        try {
            json.put("t", eventType.toString());
            json.put("s", sessionId);

            json.put("_ts", timeStampSeconds);
            json.put("_ms", timeStampMillisPart);

            json.put("pp", pageParams.toJSONObject());

            // Optional sections are omitted entirely when null, not written as JSON null.
            if (linkViews != null) {
                json.put("lv", linkViews.toJSONArray());
            }

            if (clickInfo != null) {
                json.put("ci", clickInfo.toJSONObject());
            }

            if (locationData != null) {
                json.put("_loc", locationData.toJSONObject());
            }

            if (telemetry != null) {
                json.put("_telemetry", telemetry.toJSONObject());
            }
        } catch (JSONException e) {
            Logger.e(TAG, "Error happened when converting event to json object", e);
        }
        return json;
    }

    /**
     * The timestamp for the moment that event gets collected.
     */
    public long getTimeStampMillis() {
        // The 1000L literal makes the multiplication run in long, so large second values cannot
        // overflow int; for example, 2000000 seconds and 250 ms give 2000000250.
        return timeStampSeconds * 1000L + timeStampMillisPart;
    }
}
