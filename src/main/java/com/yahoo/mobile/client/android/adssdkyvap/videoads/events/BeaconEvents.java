/*
 * Turns ad lifecycle moments into named telemetry events. Each public log method takes a logging
 * object and skips it when it is null. Otherwise it forwards the object's map under a fixed event
 * name to the listener held by the SDK singleton. Nothing is queued or retried here, and when no
 * listener is registered the event is simply dropped.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;

import java.util.Map;

public class BeaconEvents
{
    private static final String TAG = "BeaconEvents";

    public static void logAdCall(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_call", logObject.getMap());
            String message = "logAdCall: r_code " + logObject.getRCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    public static void logAdCallFallBack(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_callf", logObject.getMap());
            String message = "logAdCallFallBack: r_code " + logObject.getRCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    public static void logAdCompletion(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_comp", logObject.getMap());
            String message = "logAdCompletion: r_code " + logObject.getRCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    public static void logAdDelivered(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_dlv", logObject.getMap());
            String message = "logAdDelivered: r_code " + logObject.getRCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    /**
     * Sends two events from one object, the opportunity first and then the call, so a listener
     * sees them in that order with the same map.
     */
    public static void logAdOppAdCall(LoggingObject logObject)
    {
        logAdOpportunity(logObject);
        logAdCall(logObject);
    }

    public static void logAdOpportunity(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_oppty", logObject.getMap());
            String message = "logAdOpportunity: r_code " + logObject.getRCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    /**
     * May be called repeatedly; each call fires a separate "ad_prog" event with no de-duplication.
     */
    public static void logAdProgress(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_prog", logObject.getMap());
            String message = "logAdProgress: r_code " + logObject.getRCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    public static void logAdStartError(LoggingObject logObject)
    {
        if (logObject != null)
        {
            fireSnoopyBeacon("ad_err", logObject.getMap());
            String message = "logAdStartError: a_dlv_err " + logObject.getErrorCode() + "  ,isTaken " + logObject.getIsTaken();
        }
    }

    /**
     * Delivery is synchronous on the caller's thread: the listener's logEvent runs before the
     * public log method returns. The null check covers an SDK with no telemetry listener
     * registered.
     */
    private static void fireSnoopyBeacon(final String eventType, final Map<String, Object> logObject)
    {
        if(VideoAdsSDK.getInstance().getAdsTelemetryListener() != null)
        {
            VideoAdsSDK.getInstance().getAdsTelemetryListener().logEvent(eventType, logObject);
        }
    }
}
