/*
 * Collects a diagnostic snapshot of the push agent as a JSONObject. getStatus sends an ordered
 * broadcast whose final result receiver, DiagnotorReceiver, copies the reply extras into the JSON
 * object it was given and clears the static sWait flag, while getStatus polls that flag. It then
 * adds filtered netstat output for the agent port and, unless the calling package name contains
 * the doctor marker, fills fields that are still missing from local preferences, configuration and
 * recorders. Two separate helpers list installed packages that declare, and running services that
 * match, the push agent service class.
 */
package com.yahoo.platform.mobile.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDiagnotor {
    private static final String TAG = "PushDiagnotor";
    private static final String MESSAGING_DOCTOR = "messagingdoctor";

    static final String ACTION_STATE_QUERY_REQ = "com.yahoo.snp.android.STATE_QUERY_REQ";
    static final String KEY_SVR_PORT = "port";
    /**
     * State codes double as indices into the receiver's label array, so idle through stopping map
     * to positions 0 to 3.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZING = 1;
    static final int STATE_WORKING = 2;
    static final int STATE_STOPPING = 3;

    public static final String KEY_WORKER = "worker";
    public static final String KEY_DEVICE_ID = "deviceID";
    public static final String KEY_VERSION = "version";
    public static final String KEY_APPTOKEN = "appToken";
    public static final String KEY_SOCKET = "socket";
    public static final String KEY_RUNNING_APP = "runningApp";
    public static final String KEY_STATE = "state";
    public static final String KEY_IS_NEGOTIATING = "isNegotiating";
    public static final String KEY_LAST_NOTIF = "lastNotif";

    /**
     * Written by the receiver callback and polled by getStatus, so volatile keeps the polling loop
     * seeing the update from the other thread.
     */
    private static volatile boolean sWait = false;

    /**
     * Send a broadcast to PushAgentService to query its state. The state is encoded as the result
     * extra.
     * 
     * @return state in JSON format.
     */
    public static synchronized JSONObject getStatus(Context context) {
        // Raised before the broadcast goes out so the receiver's reset cannot be overwritten
        // afterwards; the method is synchronized so concurrent callers do not share one flag.
        sWait = true;
        JSONObject status = new JSONObject();
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(PushDiagnotor.ACTION_STATE_QUERY_REQ);
        // The receiver passed here is the final result receiver, so it reads whatever result
        // extras the agent's receivers set along the ordered chain.
        appContext.sendOrderedBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT",
                new DiagnotorReceiver(status), null, 0, null, null);
        int waitCount = 0;
        // Waits at most 20 rounds of 100 ms, about two seconds; an interrupt is swallowed and the
        // loop keeps counting.
        while (sWait && waitCount < 20) {
            waitCount++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        // optInt yields 0 when the key is absent, which selects the fixed default port; the key is
        // then removed so it is not part of the returned snapshot.
        int svrPort = status.optInt(KEY_SVR_PORT);
        if (svrPort == 0) {
            svrPort = 8996;
        }
        status.remove(KEY_SVR_PORT);

        String socketInfo = getSocketInfo(context, svrPort);
        try {
            status.put(KEY_SOCKET, socketInfo);
        } catch (JSONException e) {
        }

        // Fallbacks only run when the package name lacks the doctor marker.
        if (!context.getPackageName().contains(MESSAGING_DOCTOR)) {
            // try to gather more info to make up for the lack of comm with PushAgent.

            AppInfo worker = null;
            // The receiver's put with a null value removes the key, so extras the agent left unset
            // end up being filled here.
            if (!status.has(KEY_WORKER)) {
                worker = Util.getWorker(appContext);
                if (worker != null && worker.mAppID != null) {
                    try {
                        status.put(KEY_WORKER, worker.mAppID);
                    } catch (JSONException ex) {
                    }
                }
            }
            if (!status.has(KEY_DEVICE_ID)) {
                Config config = new SNPConfig(context).getConfig(1);
                if (config != null && config.getDeviceID() != null) {
                    try {
                        status.put(KEY_DEVICE_ID, config.getDeviceID());
                    } catch (JSONException e) {
                    }
                }
            }
            if (!status.has(KEY_VERSION)) {
                // Reuses the worker looked up for the worker key, so Util.getWorker runs at most
                // once per call.
                if (worker == null) {
                    worker = Util.getWorker(appContext);
                }
                if (worker != null) {
                    try {
                        status.put(KEY_VERSION, worker.mVersion);
                    } catch (JSONException e) {
                    }
                }
            }
            if (!status.has(KEY_APPTOKEN)) {
                String packageName = context.getPackageName();
                // Preference file and key are both suffixed with the package name, so each app
                // reads only its own stored token.
                String kPreferenceName = "pref_message_sdk_app_" + packageName;
                String kAppTokenKey = "key_message_sdk_app_token_" + packageName;

                String appToken = context.getSharedPreferences(kPreferenceName, 0).getString(
                        kAppTokenKey, null);
                if (appToken != null) {
                    try {
                        // A token "abc" for package "com.x" is stored as "{com.x:abc}".
                        status.put(KEY_APPTOKEN, "{" + packageName + ":" + appToken + "}");
                    } catch (JSONException e) {
                    }
                }
            }
            if (!status.has(KEY_RUNNING_APP)) {
                AgentStateRecorder recorder = new AgentStateRecorder(appContext);
                List<String> apps = recorder.getRunningApp();
                StringBuilder sb = new StringBuilder();
                // Each entry gets a trailing separator, so apps "a" and "b" give "a;b;" and an
                // empty list gives "".
                for (String app : apps) {
                    sb.append(app).append(";");
                }
                try {
                    status.put(KEY_RUNNING_APP, sb.toString());
                } catch (JSONException e) {
                }
            }
        }

        return status;
    }

    /**
     * Fills the JSON object shared with getStatus and releases its wait by clearing sWait.
     */
    static class DiagnotorReceiver extends BroadcastReceiver {

        JSONObject status;

        DiagnotorReceiver(JSONObject status) {
            this.status = status;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STATE_QUERY_REQ.equals(intent.getAction())) {
                String[] stateStr = {
                        "idle", "initializing", "working", "stopping", "invalid state"
                };
                // Passing true creates an empty bundle when no receiver set extras, so the state
                // lookup then falls back to -1.
                Bundle extra = getResultExtras(true);

                int state = extra.getInt(KEY_STATE, -1);
                // Anything outside 0 to 3, including the -1 default, maps to the last label; a
                // state of 2 reads "working".
                if (state < 0 || state > STATE_STOPPING) {
                    state = stateStr.length - 1;
                }
                try {
                    // A missing string extra gives null, and putting null removes that key instead
                    // of storing it.
                    status.put(KEY_WORKER, extra.getString(KEY_WORKER));
                    status.put(KEY_APPTOKEN, extra.getString(KEY_APPTOKEN));
                    status.put(KEY_LAST_NOTIF, extra.getString(KEY_LAST_NOTIF));
                    status.put(KEY_DEVICE_ID, extra.getString(KEY_DEVICE_ID));
                    status.put(KEY_RUNNING_APP, extra.getString(KEY_RUNNING_APP));
                    status.put(KEY_STATE, stateStr[state]);
                    if (extra.containsKey(KEY_VERSION)) {
                        status.put(KEY_VERSION, extra.getInt(KEY_VERSION));
                    }
                    if (extra.containsKey(KEY_IS_NEGOTIATING)) {
                        status.put(KEY_IS_NEGOTIATING,
                                extra.getBoolean(KEY_IS_NEGOTIATING));
                    }
                } catch (JSONException e) {
                }
                // Cleared only for the matching action, after all fields are copied, so getStatus
                // never reads a half-filled object once the flag drops.
                sWait = false;
            }
        }
    }

    // run command: netstat and filter our socket used by PushAgent
    private static String getSocketInfo(Context context, int port) {
        BufferedReader bfr = null;
        try {
            StringBuilder sb = new StringBuilder();
            Process process = Runtime.getRuntime().exec(new String[] {
                "netstat"
            });
            bfr = new BufferedReader(new InputStreamReader(process.getInputStream(),
                    Charset.defaultCharset()));
            String line;
            // Keeps only lines mentioning ":" plus the port and joins them with " || ", so two
            // matches give "l1 || l2 || ".
            while ((line = bfr.readLine()) != null) {
                if (line.contains(":" + port)) {
                    sb.append(line + " || ");
                }
            }
            return sb.toString();
        } catch (IOException e) {
            if (Log.sLevel <= 6) {
                Log.e(TAG, "Error running netstat:" + e);
            }
        } finally {
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException ex) {
                }
            }
        }
        // Reached only after an IOException, so callers get an empty string rather than null.
        return "";
    }

    /**
     * Scans every installed package with its service list and keeps those declaring a service
     * whose name contains the push agent service class name.
     */
    public static Set<PackageInfo> getAppsUsingMsgSDK(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installed = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        Set<PackageInfo> msgApps = new HashSet<PackageInfo>();
        for (PackageInfo i : installed) {
            ServiceInfo[] services = i.services;
            if (services != null) {
                for (ServiceInfo s : services) {
                    if (s.name.contains(PushAgentService.class.getName())) {
                        msgApps.add(i);
                        // Stops at the first matching service so each package is checked once.
                        break;
                    }
                }
            }
        }
        return msgApps;
    }

    public static Set<ComponentName> getRunningPushAgentService(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 1000 running services and keeps the component names whose class
        // contains the push agent service class name.
        List<ActivityManager.RunningServiceInfo> running = activityManager.getRunningServices(1000);
        Set<ComponentName> msgSDKService = new HashSet<ComponentName>();
        for (ActivityManager.RunningServiceInfo r : running) {
            ComponentName cn = r.service;
            if (cn != null && cn.getClassName().contains(PushAgentService.class.getName())) {
                msgSDKService.add(cn);
            }
        }
        return msgSDKService;
    }
}
