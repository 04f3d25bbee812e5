package com.yahoo.uda.yi13n;

import android.location.Location;
import android.webkit.WebView;

import java.net.CookieStore;
import java.util.Map;

/**
 * The analytics client: logs screen views, events, clicks, life cycle events and telemetry, and
 * keeps the batch parameters and cookies sent with them.
 */
public interface YI13N {
    /** Property naming the analytics server to use in MANUAL dev mode. */
    String OVERRIDABLE_YQL_SERVER = "__overridable_yql_server";

    /** Where events go: the production server, the staging one, or one set by hand. */
    enum DevMode {
        PROD, STAGING, DEBUG, MANUAL
    }

    /** Life cycle events of the app. */
    enum LifeCycleEventType {
        APP_START, APP_ACTIVE, APP_INACTIVE, APP_STOP
    }

    /** Kinds of telemetry; getVal is the number sent with the event. */
    enum TelemetryEventType {
        TelemetryEventTypeTimeable(1),
        TelemetryEventTypeNetworkComm(2),
        TelemetryEventTypeParse(3),
        TelemetryEventTypeViewRender(4),
        TelemetryEventTypeImageDownload(5);

        private final int val;

        TelemetryEventType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    /** Told when an asynchronous call has finished; code 0 means success. */
    interface CompletionCallback {
        void onCompleted(int code);
    }

    /** Told when the analytics cookies change. */
    interface OnCookieChangeObserver {
        void onCookieChanged(YI13N yi13n, YI13NCookieData cookieData);
    }

    void logScreenview(String pageName, long spaceid, PageParams params, LinkViews views);

    void logScreenview(String pageName, long spaceid, PageParams params);

    void logScreenview(String pageName, PageParams params);

    void logEvent(long spaceid, String domain, PageParams params, LinkViews views);

    void logEvent(long spaceid, String domain, PageParams params);

    void logEvent(String domain, PageParams params);

    void logClick(long spaceid, PageParams params, ClickInfo clickInfo);

    void logLifeCycleEvent(LifeCycleEventType eventType, PageParams params);

    void logDirectEvent(String eventName, PageParams params, int eventId);

    void logDirectEvent(String eventName, PageParams params, int eventId, String headerDataStr);

    void logTelemetry(TelemetryEventType type, String telemetryData);

    void logLocation(Location loc, PageParams params);

    void logLocation(Location loc, Map<String, String> params);

    void enableLocationTracking(boolean byUser);

    void flush();

    int getFirstVisitTimestamp();

    void setBatchParam(String key, String value);

    void setBatchParam(String key, Integer value);

    void removeBatchParam(String key);

    String getBatchParamValue(String key);

    void setDownloadReferrer(String value);

    void setDownloadPartner(String value);

    void setDownloadDistributor(String value);

    void setOneTrackProperty(int value);

    void setCookieValue(String name, String value);

    CookieStore getCookies();

    YI13NCookieData getCookieData();

    boolean setCustomUID(String customUID, String advertiserUID);

    void addCookieChangeObserver(OnCookieChangeObserver observer);

    void removeCookieChangeObserver(OnCookieChangeObserver observer);

    void trackWebView(WebView view, CompletionCallback callback);

    void forceRefreshAsync(CompletionCallback callback);
}
