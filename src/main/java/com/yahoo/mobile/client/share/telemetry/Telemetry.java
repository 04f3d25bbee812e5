/*
 * Static helpers that turn measurements into a JSON payload and pass its string form to
 * YSNSnoopy.logTelemetry. Every payload has "ver" set to "0.3" and a "name"; most numbers are
 * stored as strings. Network reports go out under the NetworkComm event type, and timed, generic
 * and memory events go out under Timeable. The simple network senders delegate to
 * sendNetworkCommWithIds with null ids, and the timing senders delegate to
 * sendDetailedNetworkComm. No sampling happens here: TelemetryLog, the sender Runnables and
 * ANRWatcher decide beforehand whether to call in.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;

import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Telemetry {

    /**
     * Get the active network connection type.
     *
     * @param context A context of the parent.
     *
     * @return The active network connection type.
     */
    public static String getNetworkType(Context context) {
        // Stays "unknown" when context is null, when there is no connected network, or when the
        // network type is not one of those handled below.
        String networkType = "unknown";

        if (context == null)
            return networkType;
        
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        
        // getActiveNetworkInfo returns null when there is no active network, and
        // isConnectedOrConnecting also counts a connection that is still being set up.
        if (info != null && info.isConnectedOrConnecting()) 
            isConnected = true;
            
        if (isConnected) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile networks report the radio subtype name, such as "LTE", rather than a
                    // fixed label.
                    networkType = info.getSubtypeName();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "wifi";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    // WiMAX is reported as "wwan".
                    networkType = "wwan";
                    break;

                default:
                    // Bluetooth and Ethernet are recognized only on API level 13 and above; on
                    // older devices, and for any other type, the label stays "unknown".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                            networkType = "bluetooth";
                        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            networkType = "ethernet";
                        }
                    }
                    break;
            }
        }
        
        return networkType;
    }

    public static void sendNetworkComm(String name,
                                       long startMs,
                                       long durationMs, 
                                       String httpUrl,
                                       long numReceivedBytes,
                                       String httpStatus,
                                       int retries,
                                       String networkType) {
        // Passing null ids means the payload carries no sid or rid keys.
        Telemetry.sendNetworkCommWithIds(null, null, name, startMs, durationMs, httpUrl,
                                         numReceivedBytes, httpStatus, retries, networkType);
    }


    public static void sendNetworkCommWithIds(String sessionId,
                                              String requestId,
                                              String name,
                                              long startMs,
                                              long durationMs, 
                                              String httpUrl,
                                              long numReceivedBytes,
                                              String httpStatus,
                                              int retries,
                                              String networkType) {

        JSONObject data = new JSONObject();
        try {
            // Ids are added only when present; the other string fields are put unconditionally,
            // and org.json's put with a null value just leaves that key out.
            if (sessionId != null) {
                data.put("sid", sessionId);
            }
            if (requestId != null) {
                data.put("rid", requestId);
            }
            data.put("ver", "0.3");

            data.put("name", name);
            // Numbers are sent as strings, so a startMs of 1500 becomes "1500".
            data.put("stms", String.valueOf(startMs));
            data.put("dur", String.valueOf(durationMs));
            data.put("url", httpUrl);
            data.put("bytes_recv", String.valueOf(numReceivedBytes));
            data.put("httpstatus", httpStatus);
            data.put("retries", String.valueOf(retries));
            data.put("nwt", networkType);
        } catch (JSONException e) {
            return;
        }

        YSNSnoopy.getInstance().logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, data.toString());
        if(Log.logLevel <= 5) {
            data.toString();
        }
    }

    /**
     * Builds the same payload as sendNetworkCommWithIds, with bytes_sent, ssl, dns, con, fb and up
     * added. It is sent under the same NetworkComm event type, so both payload shapes arrive under
     * one type and are told apart by the extra keys.
     */
    private static void sendDetailedNetworkComm(String sid,
                                                String rid,
                                                String name,
                                                long startMs,
                                                long durationMs,
                                                String httpUrl,
                                                long numReceivedBytes,
                                                long numSentBytes,
                                                long ssl,
                                                String httpStatus,
                                                int retries,
                                                String networkType,
                                                long dns,
                                                long con,
                                                long fb,
                                                long up) {

        JSONObject data = new JSONObject();
        try {
            if (sid != null) {
                data.put("sid", sid);
            }
            if (rid != null) {
                data.put("rid", rid);
            }
            data.put("ver", "0.3");

            data.put("name", name);
            data.put("stms", String.valueOf(startMs));
            data.put("dur", String.valueOf(durationMs));
            data.put("url", httpUrl);
            data.put("bytes_recv", String.valueOf(numReceivedBytes));
            data.put("bytes_sent", String.valueOf(numSentBytes));
            data.put("ssl", String.valueOf(ssl));
            data.put("httpstatus", httpStatus);
            data.put("retries", String.valueOf(retries));
            data.put("nwt", networkType);
            data.put("dns", String.valueOf(dns));
            data.put("con", String.valueOf(con));
            data.put("fb", String.valueOf(fb));
            data.put("up", String.valueOf(up));
        } catch (JSONException e) {
            return;
        }

        YSNSnoopy.getInstance().logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, data.toString());
        if(Log.logLevel <= 5) {
            data.toString();
        }
    }

    public static void sendNetworkTimings(String name,
                                          long startMs,
                                          long durationMs, 
                                          String httpUrl,
                                          long numReceivedBytes,
                                          long numSentBytes,
                                          long ssl,
                                          String httpStatus,
                                          int retries,
                                          String networkType,
                                          long dns,
                                          long con,
                                          long fb,
                                          long up) {
        // Delegates with null ids, so sid and rid are omitted.
        Telemetry.sendDetailedNetworkComm(null, null, name, startMs, durationMs, httpUrl,
                                          numReceivedBytes, numSentBytes, ssl, httpStatus, retries,
                                          networkType, dns, con, fb, up);    
    }

    public static void sendNetworkTimingsWithIds(String sessionId,
                                                 String requestId,
                                                 String name,
                                                 long startMs,
                                                 long durationMs, 
                                                 String httpUrl,
                                                 long numReceivedBytes,
                                                 long numSentBytes,
                                                 long ssl,                                        
                                                 String httpStatus,
                                                 int retries,
                                                 String networkType,
                                                 long dns,
                                                 long con,
                                                 long fb,
                                                 long up) {
        // Same payload as sendNetworkTimings, plus sid and rid when they are non-null.
        Telemetry.sendDetailedNetworkComm(sessionId, requestId, name, startMs, durationMs, httpUrl,
                                       numReceivedBytes, numSentBytes, ssl, httpStatus, retries,
                                       networkType, dns, con, fb, up);    
    }

    /**
     * Returns immediately when context is null. Otherwise the lookup runs on a new single-thread
     * executor created for this call, so the caller never waits on ActivityManager.
     */
    public static void sendMemoryUsage(final String name, final Context context) {
        // Sanity check
        if (context == null) {
            int level = Log.logLevel;
            return; // Don't compute
        }

        // Compute in background
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
            new Runnable() {
				public final void run() {

				    ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				    List<ActivityManager.RunningAppProcessInfo> pids = actMgr.getRunningAppProcesses();
				    // Scans the running processes for the one whose name equals the package name,
				    // which is the app's main process.
				    for(ActivityManager.RunningAppProcessInfo rpi: pids) {
				        // The match is exact, so a secondary process named with a ":suffix" after
				        // the package name is not reported.
				        if(rpi.processName.equals(context.getPackageName())) {
				            Debug.MemoryInfo runningAppMemoryInfo[] = actMgr.getProcessMemoryInfo(new int[]{rpi.pid});
				            JSONObject data = new JSONObject();
				            try {
				                data.put("ver", "0.3");
				                data.put("name", name);
				                // Total PSS in kilobytes, stored as a JSON number, unlike the
				                // string values used elsewhere.
				                data.put("memory", runningAppMemoryInfo[0].getTotalPss());
				            } catch (JSONException e) {
				                return;
				            }
				            YSNSnoopy.getInstance().logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable,
				                                     data.toString());
				            if(Log.logLevel <= 5) {
				                data.toString();
				            }
				            // Only the first matching process is reported.
				            break;
				        }
				    }
				}
			}
        );
    }

    /**
     * The payload holds ver, name and dur, plus nwt only when networkType is non-null, plus every
     * custom field.
     */
    public static void sendTimedEvent(String name,
                                      long durationMs, 
                                      String networkType,
                                      Map<String, String> customFields) {
        JSONObject data = new JSONObject();
        try {
            data.put("ver", "0.3");
            data.put("name", name);
            data.put("dur", String.valueOf(durationMs));
            if (networkType != null) {
                data.put("nwt", networkType);
            }
            if (customFields != null) {
                for(Map.Entry<String, String> entry : customFields.entrySet()) {
                    // The "c-" prefix keeps custom keys from overwriting the fixed keys; for
                    // example, a custom "name" becomes "c-name".
                    data.put("c-" + entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            return;
        }
        YSNSnoopy.getInstance().logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable,
                                 data.toString());

        if(Log.logLevel <= 5) {
            data.toString();
        }
    }

    /**
     * Send an event to the backend.
     * 
     * @param name              The name of the event   
     * @param customFields      A map of custom fields to record with this event
     */
    public static void sendEvent(String name, Map<String, String> customFields) {

        // Like sendTimedEvent but without dur or nwt, so only ver, name and the prefixed custom
        // fields are sent.
        JSONObject data = new JSONObject();
        // Version and name
        try {
            data.put("ver", "0.3");
            data.put("name", name);

            // Add custom fields if they are available
            if (customFields != null) {
                for(Map.Entry<String, String> entry : customFields.entrySet()) {
                    data.put("c-" + entry.getKey(), entry.getValue());
                }
            }

        } catch (JSONException e) {
            return;
        }

        // Send the data to snoopy
        YSNSnoopy.getInstance().logTelemetry(YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable,
                data.toString());

        if(Log.logLevel <= 5) {
            data.toString();
        }
    }
}
