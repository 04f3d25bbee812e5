/*
 * Handles the broadcasts that the apps sharing one push agent use to coordinate, and routes each
 * action to a handler. The handlers elect a worker app, queue and drain start requests, answer
 * device-id, state and app-token queries, store pushed config, and forward network changes or
 * restarts to the agent service. Two static fields carry state between calls in one process:
 * startAgentReqs holds start requests that arrive while an election runs, and isElectOngoing marks
 * that this receiver has asked its service for an election. ROOT_ELECTION_OVER clears the mark and
 * replays the queue. Persistent state lives in AgentDB, AgentStateRecorder, CmdQueue and
 * SNPConfig, and several query handlers write into the ordered-broadcast result so that later
 * receivers see earlier answers.
 */
package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PushAgentReceiver extends BroadcastReceiver {

    /**
     * Filled on the first onReceive from that call's package name, because a static field cannot
     * be set from a Context at class load.
     */
    private static String TAG = null;

    /**
     * FIFO of app IDs whose start request waits for the running election to end, shared by every
     * receiver instance in the process.
     */
    private static ArrayList<String> startAgentReqs = new ArrayList<String>();
    /**
     * Set true just before this receiver sends ROOT_ELECTION to its agent service, and set false
     * only by handleRootElectOver.
     */
    private static boolean isElectOngoing = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (TAG == null) {
            TAG = "PushAgentReceiver@" + context.getPackageName();
        }
    
        if (intent != null) {
    
            String action = intent.getAction();
            if (Log.sLevel <= 4) Log.i(TAG, "onReceive() - action : " + action);
            
            if (action != null) {
    
                // Actions are matched by exact string, and an action matching no branch is
                // ignored.
                if (action.equals(Intent.ACTION_SHUTDOWN)) {
                    onSysShutDown(context);
                }
                else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION")) {
                    dealWithRootElect(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.START_PUSH_AGENT")) {
                    handleStartPushAgent(context, intent);
                }
                else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    dealWithPackageRemove(context, intent);
                }
                else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    dealWithPackageReplaced(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.STOP_PUSH_AGENT")) {
                    handleStopPushAgent(context, intent);
                } 
                else if (action.equals("com.yahoo.snp.android.QUERY_DEVICEID_REQ")) {
                    handleQueryDeviceID(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.GET_DEVICEID_RESULT")) {
                    onGetDeviceIDResult(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.SYNC_AGENT_REQ")) {
                    handleSyncAgentReq(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.GET_CONFIG_RESULT")) {
                    onGetConfig(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.GET_APP_TOKEN_REQ")) {
                    handleGetAppTokenReq(context, intent);
                }
                else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
                         action.equals(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED)) {
                    onNetworkChange(context);
                }
                else if (action.equals("com.yahoo.snp.android.LATEST.MSGID.CHANGE")) {
                    onLatestMsgIDChange(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.RESTART_PUSH_AGENT")) {
                    handleRelaunchPushAgentService(context, intent);
                }
                else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION_OVER")) {
                    handleRootElectOver(context);
                }
                
            }    
        }
    }

    private void onSysShutDown(Context context) {
        AgentStateRecorder recorder = new AgentStateRecorder(context);
        // The null argument stands for no single app, matching the log below, which says the whole
        // running-state record is cleared at power off.
        recorder.removeRecord((String) null);
        if (Log.sLevel <= 4) Log.i(TAG, "onSysShutDown() - clear running state recorder when system power off");
    }

    /**
     * Returns false only when the agent DB cannot be opened. Removing this app itself is a no-op,
     * and any other removal drops that app's queued token requests and its running record.
     */
    private boolean dealWithPackageRemove(Context context, Intent intent) {
        Uri data = intent.getData();
        String app = null;
        if (data != null) app = data.toString();
        if (Log.sLevel <= 3) Log.d(TAG, "dealWithPackageRemove() - remove: " + app);
        // The removed package arrives as a URI, so "package:com.example.app" becomes
        // "com.example.app" before it is compared with app IDs.
        app = Util.removePrefix(app, "package:");
        AppInfo myApp = Util.getAppInfo(context);
        if (myApp.mAppID.equals(app)) {
            if (Log.sLevel <= 3) Log.d(TAG, "dealWithPackageRemove() - remove self, do nothing!");
        } else {
            AgentDB db = null;
            try {
                db = AgentDB.getAgentDB(context);
                if (db == null) {
                    return false;
                }
                CmdQueue queue = new CmdQueue(context);
                queue.removeAppTokenReq(app);
                AgentStateRecorder recorder = new AgentStateRecorder(context);
                recorder.removeRecord(app);
                AppInfo worker = db.getWorker();
                // When the removed app was the stored worker, the worker is cleared so that no
                // later check still treats the uninstalled app as worker.
                if (worker != null && worker.mAppID.equals(app)) {
                    db.setWorker(null);
                    // A new election starts only when this app's own agent is recorded as running,
                    // so a stopped app never takes over.
                    boolean snpRun = recorder.isExist(context.getPackageName());
                    if (snpRun) {
                        startIntentRootElect(context);
                        if (Log.sLevel <= 4) Log.i(TAG, "dealWithPackageRemove() ... start to re-elect worker");
                    }
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return true;
    }
    
    /**
     * After this app is updated, it re-broadcasts its own START_PUSH_AGENT if it was recorded as
     * running, and only holders of the permission receive it. The start flow then runs again and
     * can elect a newer worker. It always returns true.
     */
    private boolean dealWithPackageReplaced(Context context, Intent intent) {
        
        boolean ret = true;
        
        AgentStateRecorder recorder = new AgentStateRecorder(context);
        if (recorder.isExist(context.getPackageName())) {
            Intent startIntent = new Intent("com.yahoo.snp.android.START_PUSH_AGENT");
            startIntent.putExtra("appID", context.getPackageName());
            context.sendBroadcast(startIntent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

            if (Log.sLevel <= 4) Log.i(TAG, "dealWithPackageReplaced() ... send start PushAgent broadcast");
        }
    
        return ret;
    }

    /**
     * Elections started by this app are ignored. For others, the candidate that earlier receivers
     * placed in the broadcast is read as wApp.
     */
    private void dealWithRootElect(Context context, Intent intent) {
        AppInfo sApp = Util.getIntentSender(intent, TAG);
        if (sApp != null) {
            AppInfo wApp = Util.getIntentWorker(this, TAG);
            if (wApp != null) {
                AppInfo myApp = Util.getAppInfo(context);
                if (!sApp.mAppID.equals(myApp.mAppID)) {
                    if (Log.sLevel <= 3) {
                        Log.d(TAG, "dealWithRootElect() - myapp: " + myApp.mAppID + " sapp: " + sApp.mAppID + " wapp: " + wApp.mAppID);
                    }
                    // A higher version here replaces the candidate in the result data, so that
                    // each later receiver in the ordered chain compares against the highest
                    // version seen so far.
                    if (myApp.higherVersion(wApp)) {
                        String myApp_json = myApp.serialize();
                        setResultData(myApp_json);
                        if (Log.sLevel <= 3) Log.d(TAG, "dealWithRootElect() - put " + myApp.mAppID + " into intent from" + sApp.mAppID);
                    }
                    // The comparison below still uses wApp, the candidate as received, not this
                    // app's own info, even when this app just replaced it in the result.
                    if (!isElectOngoing) {
                        responseIntentRootElect(context, wApp);
                    }
                }
            }
        }
    }

    /**
     * Asks the local service for an election when no worker is stored, or when the received
     * candidate has a higher version than the stored one. An equal or lower candidate changes
     * nothing. The DB is closed in finally before the broadcast is sent.
     */
    private void responseIntentRootElect(Context context, AppInfo received) {
        boolean ifStartRootElect = false;
        AgentDB db = null;
        try {
            db = AgentDB.getAgentDB(context);
            if (db == null) {
                return;
            }
            AppInfo worker = db.getWorker();
            if (worker == null) {
                ifStartRootElect = true;
                if (Log.sLevel <= 3) Log.d(TAG, "responseIntentRootElect() - no worker inform in local");
            } else if (received.higherVersion(worker)){
                if (Log.sLevel <= 3) Log.d(TAG, "responseIntentRootElect() - local worker: " + worker.serialize() + ", current worker: " + received.serialize());
                ifStartRootElect = true;
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (ifStartRootElect) {
            // From here until ROOT_ELECTION_OVER, start requests are queued and incoming elections
            // are not answered with a new one.
            isElectOngoing = true; //a root election is ongoing
            Util.sendActionToAgentService(context, "com.yahoo.snp.android.ROOT_ELECTION");
        }
    }

    /**
     * An absent or empty "configure" extra changes nothing. Otherwise the config is stored, and
     * the mask decides which parts are applied at once. For example, mask 0x800800 both sets the
     * log level and toggles the log store, while mask 0x800 only toggles the store.
     */
    private void updateCfg(Context context, Intent intent) {
        String cfg = intent.getStringExtra("configure");
        if (cfg != null && cfg.length() > 0) {
            Config newCfg = new Config(cfg);
            SNPConfig snpcfg = new SNPConfig(context);
            snpcfg.setConfig(newCfg);
            int mask = newCfg.getMask();
            if ((mask & 0x800000) != 0) {
                Log.setLevel(newCfg.getLogLevel());
            }
            if ((mask & 0x800) != 0) {
                if (newCfg.getIfSaveLog()) {
                    Log.enableLogStore(context);
                } else {
                    Log.disableLogStore(context);
                }
            }
        }
    }

    /**
     * A request with no appID is dropped, and the config is applied before queueing. Each request
     * is appended first, and the head is handled at once only when no election is running. A
     * request that arrives during an election waits for handleRootElectOver.
     */
    private void handleStartPushAgent(Context context, Intent intent) {
        //the app that startup
        String appID = intent.getStringExtra("appID");
        if (appID != null) {
            updateCfg(context, intent);
            if (Log.sLevel <= 3) Log.d(TAG, "handleStartPushAgent() - isElectOngoing:" + isElectOngoing + " whoStart:" + appID);
            startAgentReqs.add(appID);
            if (!isElectOngoing) {
                handleStartPushAgentRequest(context, startAgentReqs.remove(0));
            }
        }
    }

    /**
     * Drains the queue oldest first. A request that starts a new election stops the loop. For
     * example, with [A, B, C], if A triggers an election, B and C stay queued until the next
     * ROOT_ELECTION_OVER.
     */
    private void handleRootElectOver(Context context) {
        isElectOngoing = false;
        if (startAgentReqs != null && startAgentReqs.size() > 0) {
            for (; startAgentReqs.size() > 0;) {
                    String whoStart = startAgentReqs.remove(0);
                    if (Log.sLevel <= 3) Log.d(TAG, "handleRootElectOver() - isElectOngoing:" + isElectOngoing + " starter:" + whoStart);
                    if (whoStart != null) {
                        handleStartPushAgentRequest(context, whoStart);
                        if (isElectOngoing) {
                            break;
                        }
                    }
            }
        }
    }

    /**
     * The app is marked as running before the election check, so a later package-remove or replace
     * handler sees it as active.
     */
    private void handleStartPushAgentRequest(Context context, String appID) {
        AgentStateRecorder recorder = new AgentStateRecorder(context);
        recorder.addRecord(appID);
        startIntentRootElect(context);
    }

    /**
     * Compares this app's AppInfo with the stored worker. No worker, or a lower-version worker,
     * starts an election. An equal version means this app's agent is the worker's version, so the
     * service is simply started. A lower own version does nothing, leaving the newer worker in
     * charge.
     */
    private void startIntentRootElect(Context context) {
        boolean ifStartRootElect = false;
        AgentDB db = null;
        try {
            db = AgentDB.getAgentDB(context);
            if (db == null) {
                return;
            }
    
            AppInfo worker = db.getWorker();
            AppInfo myApp = Util.getAppInfo(context);
            if (worker == null) {
                ifStartRootElect = true;
            } else if (myApp.higherVersion(worker)) {
                ifStartRootElect = true;
            } else if (myApp.sameVersion(worker)) {
                Util.sendActionToAgentService(context, "com.yahoo.snp.android.START_SERVICE");
            }
            
            if (Log.sLevel <= 3) Log.d(TAG, "startIntentRootElect() - if elect : " + ifStartRootElect + ", local Worker: " + (worker != null ? worker.serialize() : "null"));
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (ifStartRootElect) {
            isElectOngoing = true; //start a new root election
            Util.sendActionToAgentService(context, "com.yahoo.snp.android.ROOT_ELECTION");
        }
    }

    /**
     * The app is removed from the pending start queue and the running record before the service is
     * told anything. ArrayList.remove(Object) drops only the first matching entry, and nothing is
     * removed if it is absent.
     */
    private void handleStopPushAgent(Context context, Intent intent) {
        String appID = intent.getStringExtra("appID");
        
        if (Log.sLevel <= 4) Log.i(TAG, "handleStopPushAgent() - appID : " + appID);
        startAgentReqs.remove(appID);

        AgentStateRecorder recorder = new AgentStateRecorder(context);
        recorder.removeRecord(appID);
        
        AgentDB db = null;
        try {
            db = AgentDB.getAgentDB(context);
            if (db == null) {
                if (Log.sLevel <= 6) Log.e(TAG, "handleStopPushAgent() open AgentDB failed");
                return;
            }
    
            AppInfo worker = db.getWorker();
            AppInfo myApp = Util.getAppInfo(context);
            // STOP_SERVICE carrying the appID goes to the local service only when this app matches
            // the worker's version. Otherwise this call only updates local records.
            if (worker != null && myApp.sameVersion(worker)) {
                Intent stopIntent = new Intent(context, PushAgentService.class);
                stopIntent.putExtra("appID", appID);
                stopIntent.setAction("com.yahoo.snp.android.STOP_SERVICE");
                context.startService(stopIntent);
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    
    /**
     * The result extras carry agentVersion 26 so that later receivers in the ordered chain can
     * tell which agent version wrote the device ID.
     */
    private void setQueryDeviceIDResult(String deviceID) {
        Bundle bundle = new Bundle();
        bundle.putInt("agentVersion", 26);
        this.setResultExtras(bundle);
        this.setResultData(deviceID);
    }

    /**
     * Only an ID longer than 8 characters counts as valid. With no earlier answer, this app
     * answers. With an earlier answer, it is replaced only when that answer's agentVersion is
     * below 26, and a missing version reads as 0. For example, an answer marked 25 is overwritten,
     * while one marked 26 or higher is kept.
     */
    private void handleQueryDeviceID(Context context, Intent intent) {

        SNPConfig cfg = new SNPConfig(context);
        String id = cfg.getConfig(1).getDeviceID();
        if (Log.sLevel <= 3) Log.d(TAG, "handleQueryDeviceID id=" + id + " resultData" + this.getResultData());

        if (id != null && id.length() > 8) { // this app has device id
            if (this.getResultData() == null) {
                setQueryDeviceIDResult(id);
            } else {
                Bundle extras = this.getResultExtras(false);
                if (extras != null) {
                    if (26 > extras.getInt("agentVersion", 0)) {
                        this.setQueryDeviceIDResult(id);
                        return;
                    }
                } else {
                    // Result data present without result extras is only logged, and the existing
                    // answer is left unchanged.
                    if (Log.sLevel <= 6)
                        Log.e(TAG, "handleQueryDeviceID() - go to abnormal case!!!");
                }

                return;
            }
        }
    }

    /**
     * Ignores config that this app broadcast itself. Unlike updateCfg, it stores the config only
     * when the mask is non-zero, stamps it with the current time, and applies nothing to logging.
     */
    private void onGetConfig(Context context, Intent intent) {
        String pkg = context.getPackageName();
        String appID = intent.getStringExtra("appID");
        if (pkg != null && !pkg.equals(appID)) {
            String cfg = intent.getStringExtra("configure");
            Config newCfg = null;
            if (cfg != null && cfg.length() > 0) {
                newCfg = new Config(cfg);
                if (newCfg.getMask() != 0) {
                    SNPConfig snpcfg = new SNPConfig(context);
                    newCfg.setCfgTimestamp(System.currentTimeMillis());
                    snpcfg.setConfig(newCfg);
                }
            }
            if (Log.sLevel <= 4) Log.i(TAG, "onGetConfig() : cfg = " + newCfg);
        }
    }

    /**
     * Ignores its own broadcast and accepts only IDs longer than 8 characters. The ID is stored
     * under the same selector 1 that handleQueryDeviceID reads.
     */
    private void onGetDeviceIDResult(Context context, Intent intent) {
        String pkg = context.getPackageName();
        String appID = intent.getStringExtra("appID");
        if (pkg != null && !pkg.equals(appID)) {
            String devID = intent.getStringExtra("devID");
            if (devID != null && devID.length() > 8) {
                SNPConfig snpcfg = new SNPConfig(context);
                Config cfg = new Config(1);
                cfg.setDeviceID(devID);
                snpcfg.setConfig(cfg);
            }
           if (Log.sLevel <= 3) Log.d(TAG, "onGetDeviceID() - device id = " + devID);
        }
    }
    
    /**
     * Both answers share one result-code counter, so the state answer takes the lower index when
     * both are written.
     */
    private void handleSyncAgentReq(Context context, Intent intent) {
        handleQueryAgentStateReq(context, intent);
        handleQueryGetAppTokenReq(context, intent);
    }
    
    /**
     * The result code works as a running counter across receivers, and each contribution gets the
     * next index. For example, code 0 on entry gives i=1 and key "agentState1", and the next
     * contributor then writes index 2.
     */
    private void handleQueryAgentStateReq(Context context, Intent intent) {
        AgentStateRecorder recorder = new AgentStateRecorder(context);
        
        String appID = context.getPackageName();
        if (recorder.isExist(appID)) {
            int i = this.getResultCode() + 1;
            this.setResultCode(i);
            
            Bundle extras = this.getResultExtras(true);
            extras.putString("agentState" + Integer.toString(i), appID);
            
            if (Log.sLevel <= 4) Log.i(TAG, "handleAgentStateQueryReq() - my name is : " + appID + ", i'm running");
        } else {
            if (Log.sLevel <= 4) Log.i(TAG, "handleAgentStateQueryReq() - my name is : " + appID + ", i'm not running");
        }
    }
    
    private void handleQueryGetAppTokenReq(Context context, Intent intent) {
        CmdQueue cmdQueue = new CmdQueue(context);
        List<GetAppTokenReq> reqs = new ArrayList<GetAppTokenReq>();
        // The return value is taken as the number of requests copied into reqs, and zero adds
        // nothing to the result.
        int size = cmdQueue.getGetAppTokenReq(reqs, -1);
        if (size > 0) {
            int i = this.getResultCode() + 1;
            this.setResultCode(i);
            
            // Parallel arrays in which index j across all five describes one request, so a reader
            // must consume them together.
            int[] reqID = new int[size];
            String[] appID = new String[size];
            boolean[] isBackground = new boolean[size];
            long[] expire = new long[size];
            int[] tryCount = new int[size];
            for (int j = 0; j < size; j++) {
                GetAppTokenReq req = reqs.get(j);
                reqID[j] = req.getReqID();
                appID[j] = req.getAppID();
                isBackground[j] = req.getIsBackground();
                expire[j] = req.getExpire();
                tryCount[j] = req.getTryCount();
            }
            
            // The local queue is cleared after its entries are copied into the arrays and before
            // the bundle is put into the result.
            cmdQueue.removeAppTokenReq((GetAppTokenReq)null);
            
            Bundle appTokenReq = new Bundle();
            appTokenReq.putIntArray("reqID", reqID);
            appTokenReq.putStringArray("appID", appID);
            appTokenReq.putBooleanArray("isBackground", isBackground);
            appTokenReq.putLongArray("expire", expire);
            appTokenReq.putIntArray("tryCount", tryCount);
            
            Bundle extras = this.getResultExtras(true);
            extras.putBundle("getAppToken" + Integer.toString(i), appTokenReq);
        }
    }
    
    /**
     * Returns true only when the request was queued here. With no known worker, only a request for
     * this app itself is kept. With a worker, only the worker's app queues it, and every other app
     * returns false without storing it.
     */
    private boolean handleGetAppTokenReq(Context context, Intent intent) {

        boolean ifRet = false;
        
        int reqID = intent.getIntExtra("reqID", 0);
        String appID = intent.getStringExtra("appID");
        // The extra is read as an int and widened to long, and a missing value becomes 0.
        long expire = intent.getIntExtra("expire", 0);
        boolean isBackground = intent.getBooleanExtra("isBackground", true);
        
        if (Log.sLevel <= 4) Log.i(TAG, "handleGetAppTokenReq() - reqID : " + reqID + ", appID : " + appID);
        if (appID != null) {
            CmdQueue cmdQueue = new CmdQueue(context);

            AppInfo worker = Util.getWorker(context);
            if (worker == null) {
                if (Log.sLevel <= 4) Log.d(TAG, "handleGetAppTokenReq() - no worker, retain in " + appID);
                if (context.getPackageName().equals(appID)) {
                    ifRet = cmdQueue.addGetAppTokenReq(new GetAppTokenReq(reqID, appID, expire, isBackground, 0, null));
                } else {
                    ifRet = false;
                }
            } else {
                if (Util.isWorker(context, worker)) {
                    if (Log.sLevel <= 4) Log.d(TAG, "handleGetAppTokenReq() - retain in worker:" + worker.mAppID);
                    ifRet = cmdQueue.addGetAppTokenReq(new GetAppTokenReq(reqID, appID, expire, isBackground, 0, null));
                }
    
                if (ifRet) {
                    // The service is nudged only when it is already running. Otherwise the request
                    // stays in the queue until the service reads it.
                    if (Util.isAgentRunning(context)) {
                        if (Log.sLevel <= 4) Log.d(TAG, "handleGetAppTokenReq() - handle app token req in worker:" + worker.mAppID);
                        Util.sendActionToAgentService(context, "com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND");
                    }  
                }
            }
        }
        
        return ifRet;
    }

    /**
     * Only the worker app with a running agent reacts. NetworkHelper then decides whether the
     * change is worth forwarding to the service.
     */
    private void onNetworkChange(Context context) {

        if (!Util.isWorker(context))
            return;

        if (Util.isAgentRunning(context)) {
            boolean isValid = NetworkHelper.checkNetworkChange(context, false);
            if (isValid) {
                if (Log.sLevel <= 3) Log.d(TAG, "onNetworkChange: this network change is valid!");
                Util.sendActionToAgentService(context, "com.yahoo.snp.android.connectivity.change");
            } else {
                if (Log.sLevel <= 3)
                    Log.d(TAG, "onNetworkChange: this network change is invalid!");
            }
        }
    }

    private void onLatestMsgIDChange(Context context, Intent intent) {
        // A missing extra stores 0 as the latest message ID.
        int msgID = intent.getIntExtra("msgID", 0);
        SNPConfig snpcfg = new SNPConfig(context);
        Config cfg = new Config(2097152);
        cfg.setLatestMsgID(msgID);
        snpcfg.setConfig(cfg);
        if (Log.sLevel <= 3) Log.d(TAG, "onLatestMsgIDChange() - new msgID = " + msgID);
    }

    /**
     * A missing extra reads as 0 and, like 1 or any negative value, is ignored. Otherwise the
     * given process is killed and the service is started again, so a new instance comes up.
     * Process.killProcess only affects processes the caller is allowed to kill.
     */
    public void handleRelaunchPushAgentService(Context context, Intent intent) {

        int pid = intent.getIntExtra("processID", 0);
        if (pid > 1) {
            if (Log.sLevel <= 3)
                Log.d(TAG, "handleRelaunchPushAgentService(): kill agent service process:" + pid
                        + " for restarting service");

            Process.killProcess(pid);

            if (Log.sLevel <= 3)
                Log.d(TAG, "handleRelaunchPushAgentService(): after kill process:" + pid);

            Intent serviceIntent = new Intent(context, PushAgentService.class);
            context.startService(serviceIntent);
        }
    }
}
