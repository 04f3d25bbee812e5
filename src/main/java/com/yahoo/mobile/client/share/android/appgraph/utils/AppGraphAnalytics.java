/*
 * Builds app graph analytics events and logs them through YSNSnoopy. Each public send method
 * starts a fresh map, fills in the common fields (SDK name and version, API key, package name and
 * device ID), then adds its own status fields. It passes the map with the event name to sendEvent,
 * which copies it into EventParams and logs it. The collaborators given to the constructor are
 * read on every call, so none of them may be null when a send method runs.
 */
package com.yahoo.mobile.client.share.android.appgraph.utils;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.common.ISDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Send app graph related analytics events through YSNSnoopy.
 */
public class AppGraphAnalytics {
    private ISDK sdk;
    private AppGraphContext context;
    private YSNSnoopy snoopy;

    public AppGraphAnalytics(ISDK sdk, AppGraphContext context, YSNSnoopy snoopy) {
        this.sdk = sdk;
        this.context = context;
        this.snoopy = snoopy;
    }

    /**
     * Send a GUID with its status value.
     */
    public final void sendData(String guid, String listModified) {
        Map<String, Object> params = new HashMap<>();
        addCommonParams(params);
        params.put(AppGraphAnalytics$Column.GUID.key, guid);
        // A null status is sent as an empty string, so the STATUS_VALUE key is present on every
        // DATA event.
        params.put(AppGraphAnalytics$Column.STATUS_VALUE.key, listModified == null ? "" : listModified);
        sendEvent(AppGraphAnalytics$Event.DATA.name, params);
    }

    /**
     * Send an error while interacting with the AppGraph server.
     */
    public final void sendError(int status, String messageOrData) {
        Map<String, Object> params = new HashMap<>();
        addCommonParams(params);
        params.put(AppGraphAnalytics$Column.STATUS_CODE.key, status);
        // The same null-to-empty rule as in sendData applies here, this time to the error message
        // or response data.
        params.put(AppGraphAnalytics$Column.STATUS_VALUE.key, messageOrData == null ? "" : messageOrData);
        sendEvent(AppGraphAnalytics$Event.ERROR.name, params);
    }

    /**
     * Send the performance information of device profiling.
     */
    public final void sendTiming(int status, long executionTime) {
        Map<String, Object> params = new HashMap<>();
        addCommonParams(params);
        params.put(AppGraphAnalytics$Column.STATUS_CODE.key, status);
        // Here STATUS_VALUE carries a long, unlike the String the other two events put there,
        // which the map's Object values allow.
        params.put(AppGraphAnalytics$Column.STATUS_VALUE.key, executionTime);
        sendEvent(AppGraphAnalytics$Event.TIMING.name, params);
    }

    /**
     * These keys are written before the caller's own fields, so a caller putting the same key
     * afterwards would replace the common value.
     */
    private void addCommonParams(Map<String, Object> params) {
        params.put(AppGraphAnalytics$Column.SDK_NAME.key, sdk.getName());
        params.put(AppGraphAnalytics$Column.SDK_VERSION.key, sdk.getVersion());
        params.put(AppGraphAnalytics$Column.API_KEY.key, context.getApiKey());
        params.put(AppGraphAnalytics$Column.APP_ID.key, context.getContext().getPackageName());
        params.put(AppGraphAnalytics$Column.DEVICE_ID.key, context.getDeviceId());
    }

    private void sendEvent(String eventName, Map<String, Object> params) {
        EventParams p = new EventParams();
        // Every caller in this class passes a non-null map, so the check only matters for a direct
        // null argument.
        if (params != null) {
            p.putAll(params);
        }
        snoopy.logEvent(eventName, false, p);
    }
}
