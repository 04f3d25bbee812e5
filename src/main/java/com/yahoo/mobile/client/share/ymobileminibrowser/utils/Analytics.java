/*
 * Sends mini browser interaction events to the YSNSnoopy analytics instance. Each public track
 * method passes a fixed event name and action type to sendEvent, which builds two parameter maps
 * and logs both a click and a standard event under the same numeric id. logEvent instead logs a
 * bare event with no parameters.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.utils;

import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.EventParams;

public class Analytics {
    public static void trackUrlSelect(String url) {
        sendEvent("mbsdk_select_action", "url", url);
    }

    public static void trackBackSelect() {
        sendEvent("mbsdk_select_action", "back", "");
    }

    public static void trackCloseComponent() {
        sendEvent("mbsdk_close_component", "", "");
    }

    public static void trackShareSelect() {
        sendEvent("mbsdk_select_action", "share", "");
    }

    public static void logEvent(String event) {
        YSNSnoopy.getInstance().logEvent(event, 0L, YSNSnoopy.YSNEventType.STANDARD, false, null, null, 3, null);
    }

    /**
     * Empty type or url strings are left out of the click parameters, and only the close event
     * gets the component parameter; for example, trackBackSelect logs click params holding just
     * type back.
     */
    private static void sendEvent(String event, String type, String url) {
        EventParams params = new EventParams();
        if (event.equals("mbsdk_close_component")) {
            params.put("mb_cmpnt", "browser");
        }
        EventParams clickEventParams = new EventParams();
        if (!type.equals("")) {
            clickEventParams.put("type", type);
        }
        if (url != null && !url.equals("")) {
            clickEventParams.put("url", url);
        }
        YSNSnoopy snoopy = YSNSnoopy.getInstance();
        snoopy.logClick(980778380L, params, clickEventParams);
        snoopy.logEvent(event, 980778380L, YSNSnoopy.YSNEventType.STANDARD, true, params, null, 3, null);
    }
}
