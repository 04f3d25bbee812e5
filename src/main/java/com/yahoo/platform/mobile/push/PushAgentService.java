/*
 * Runs as a started Android service that moves a push agent through a state machine. Every command
 * arrives as an Intent and goes to handleCmd, which dispatches on the action to sync the device ID
 * with other agents, fetch and check the config, start the notification handler, and work through
 * queued subscribe requests. Asynchronous handlers report back through the four callback
 * interfaces, which mostly post a new Intent to this same service so work continues on the
 * start-command path. mStatus is the state every step reads and writes. AlarmManager alarms drive
 * alive checks, config expiry and retry back-off, and the retry counter is persisted through
 * RetryUtil.
 */
package com.yahoo.platform.mobile.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.yahoo.platform.mobile.push.handler.ConfigHandler;
import com.yahoo.platform.mobile.push.handler.RegisterHandler;
import com.yahoo.platform.mobile.push.handler.SubscribeHandler;
import com.yahoo.platform.mobile.push.handler.notification.NotificationHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each handler constructed below receives this instance as its callback. The callbacks mostly turn
 * their result into an explicit Intent back to this service rather than acting in place.
 */
public class PushAgentService extends Service implements ConfigHandler.IConfigHandlerCB, RegisterHandler.IGetDeviceIDCB, SubscribeHandler.ISubscribeCB, NotificationHandler.INotificationCB{
    
    /**
     * Lower bound for the config timer delay in startConfigTimer. An expired or nearly expired
     * config still waits at least 300000 ms, so the alarm never gets a zero or negative delay.
     */
    private final static long UPDATE_TIMER_GUARANTEE_INTERVAL = 5 * 60 * 1000; //5 min
    /**
     * The ACTION_* constants are sent only in explicit Intents to this service, either directly or
     * through alarms, and are dispatched in handleCmd.
     */
    private final static String ACTION_GET_CONFIG_COMPLETE = "com.yahoo.snp.android.GET_CONFIG_COMPLETE";
    private final static String ACTION_GET_DEV_ID_COMPLETE = "com.yahoo.snp.android.GET_DEV_ID_COMPLETE";
    private final static String ACTION_RECEIVE_NOTIF = "com.yahoo.snp.android.RECEIVE_NOTIF";
    private final static String ACTION_CONFIG_INVALID = "com.yahoo.snp.android.CONFIG_INVLIAD";
    /**
     * Target action of the repeating alarm armed by enableServiceCheck, handled by
     * checkServiceAlive.
     */
    private final static String ACTION_CHECK_ALIVE = "com.yahoo.snp.android.CHECK_ALIVE";
    private final static String EXTRA_APP_ID = "appID";
    /**
     * When a subscribe fails with result -1, onSubscribeComplete schedules another try after 5000
     * ms, but only while the queue's try count for that request is below 5.
     */
    private final static int APPTOKEN_TRY_TIMEOUT = 5 * 1000; // 5sec timeout to resend subscribe if last subscribe failed;
    private final static int APPTOKENT_TRY_COUNT_LIMIT = 5; // 5 tries to send subscribe;
    /**
     * Set by sendIntentRootElect and cleared in onNegotiationComplete. While it is true a second
     * election is refused and onGetDeviceIDComplete ignores its result. It is also reported in
     * state query replies.
     */
    private volatile boolean mIsNegotiation = false; 
    /**
     * True while a device ID query or registration is in flight. syncAgentData returns early while
     * it is set, so only one request runs at a time.
     */
    private boolean mIsGettingDevID = false;
    /**
     * Other agents are asked for the device ID at most once per service instance. Every later sync
     * with an invalid ID goes straight to RegisterHandler.
     */
    private boolean mHasQueryDevID = false;
    /**
     * True between sending SYNC_AGENT_REQ on first run and the next syncAgentData call.
     * stopAgentService caches app IDs only in this window.
     */
    private boolean mIsSyncAgent = false;
    /**
     * App IDs from STOP_SERVICE requests that arrive during agent sync. getSyncRunningState
     * removes them from the AgentStateRecorder records before counting.
     */
    private List<String> mStopReqCache = new ArrayList<String>();
    private String TAG;
    private NotificationHandler mNotifHandler;
    private AlarmManager mAlarmManager;
    private CmdQueue mSubCmdQueue; // command queue to queue the subscribe request
    private SubscribeHandler mSubscribeHandler; // pass the subscribe queue to handler
    private StateQueryReceiver mStateQueryReceiver; // receive state query intent
    private SNPAlarm mConfigTimer; // alarm to check if config is updated

    /**
     * True while a subscribe transaction started by SubscribeHandler is outstanding. It stops
     * checkAppTokenReq from starting a second one and makes doStopAgent defer the stop.
     */
    private boolean mIsGettingAppToken = false;
    
    /**
     * Static, so it outlives a single service instance within the process. onDestroy sets it and
     * checkServiceCrash reads it before onCreate resets it, so a new instance can tell whether the
     * previous one reached onDestroy.
     */
    static boolean hasDestroyed = false; 

    private KeyValueStore mTokenKeyValue;
    private KeyValueStore mNotifKeyValue;
    
    /**
     * Created on the thread that constructs the service. It is passed to the handlers and runs the
     * delayed subscribe retries.
     */
    Handler mHandler = new Handler();
    
    //Modes
    static final int STATUS_IDLE = 0;
    /**
     * The STOP_WHEN_* and STOP_AFTER_STARTED states record a stop requested in the middle of an
     * operation. The completion path of that operation checks for them and finishes the stop
     * through doStopAgent.
     */
    static final int STATUS_SYNCING = 1;
    static final int STATUS_STOP_WHEN_SYNCING = 2;
    static final int STATUS_GETTING_CONFIG = 3;
    static final int STATUS_STOP_WHEN_GETTING_CONFIG = 4;
    static final int STATUS_STARTED = 5;
    static final int STATUS_STOP_AFTER_STARTED = 6;
    static final int STATUS_STOPPING = 7;

    private int mStatus;
    /**
     * One counter is shared by both the device ID retries and the config retries. It is persisted
     * through RetryUtil so a restarted service resumes the count, and it resets to 0 on any
     * success.
     */
    private int mCurrentRetryCounter;

    /**
     * Loaded from SNPConfig in initAgentConfig and replaced whenever a new config is stored in
     * onGetConfigComplete.
     */
    private Config mAgentCfg = null;
    
    /**
     * Fires when the config validity period runs out. Only in STARTED does it post
     * ACTION_CONFIG_INVALID, so the check runs through handleCmd and onConfigInvalid rather than
     * inside the alarm callback.
     */
    private class ConfigTimerCB implements SNPAlarm.SNPAlarmCallback {
        public void onAlarm() {   
            if(Log.sLevel <= 3)
                Log.d(TAG, "ConfigTimerCB.onAlarm() : mStatus = " + mStatus);
            if(mStatus  == STATUS_STARTED) {
                Context context = getBaseContext();
                Intent intent = new Intent(context, PushAgentService.class);
                intent.setAction(ACTION_CONFIG_INVALID);
                context.startService(intent);
            }
        }
    }
    
    /**
     * Receive state query intent and reply its state
     */
    private class StateQueryReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply is written with setResultExtras, so it only reaches the sender when the
            // query is sent as an ordered broadcast.
            if(intent == null || !Util.isWorker(context)){
                if(Log.sLevel <= 4)
                    Log.i(TAG, "StateQueryReceiver:intent == " + intent);
                return;
            }

            // reply state query
            if (!Util.isWorker(context)){
                if(Log.sLevel <= 4)
                    Log.i(TAG, "StateQueryReceiver:no woker found in agent DB");
                return;
            }else{
                if(intent.getAction().equals("com.yahoo.snp.android.STATE_QUERY_REQ")){
                    Bundle extras = new Bundle();
                    extras.putInt("version", 26);
                    extras.putString("worker", context.getPackageName());
                    extras.putInt("state", getState());
                    extras.putBoolean("isNegotiating", mIsNegotiation);
                    // Reads mAgentCfg and the key-value stores live, so the reply is a snapshot of
                    // the state at the moment of the query.
                    extras.putString("deviceID", mAgentCfg.getDeviceID());
                    AgentStateRecorder asr = new AgentStateRecorder(context);
                    List<String> runningApp = asr.getRunningApp();
                    StringBuilder sb = new StringBuilder();
                    // A ';' is appended after every app, so ["a","b"] becomes "a;b;" and an empty
                    // list gives "".
                    for(String app : runningApp){
                        sb.append(app).append(";");
                    }
                    extras.putString("runningApp", sb.toString());
                    extras.putInt("port", mAgentCfg.getNotifSvrPort());
                    extras.putString("appToken", mTokenKeyValue.toJSONString());
                    extras.putString("lastNotif", mNotifKeyValue.toJSONString());
                    setResultExtras(extras);
                    if(Log.sLevel <= 4)
                        Log.i(TAG, "StateQueryReceiver.onReceiver() ...");
                }
            }
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * Initialize and create the service instance
     */
    @Override
    public void onCreate() {
        
        // Order matters here. The handlers and the command queue must exist before
        // checkServiceCrash, which calls mNotifHandler.stopHandler, and the config is loaded
        // before any command is handled.
        Context context = getBaseContext();
        mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mNotifHandler = new NotificationHandler(this.getApplicationContext(), mAlarmManager, this);
        mSubscribeHandler = new SubscribeHandler(context, mHandler);
        mSubCmdQueue = new CmdQueue(context);
        mSubscribeHandler.setCmdQueue(mSubCmdQueue, this);
        mStatus = STATUS_IDLE;
         
        mConfigTimer = new SNPAlarm(context, mAlarmManager, new ConfigTimerCB(), "ConfigValidTimer");
        mTokenKeyValue = new KeyValueStore(context, "SNP_KV_TOKEN");
        mNotifKeyValue = new KeyValueStore(context, "SNP_KV_NOTIF");
        
        TAG = "PushAgentService@" + context.getPackageName();
        if(Log.sLevel <= 4)
            Log.i(TAG, "onCreate()...hasDestroyed:" + hasDestroyed);        
        
        initAgentConfig(context);
        // Picks up the persisted retry count so retries started by a previous instance keep
        // counting toward the same limit.
        mCurrentRetryCounter = RetryUtil.getCurrentRetryCount(context);

        // Must run before hasDestroyed is cleared on the next line, because it needs the value
        // left by the previous instance.
        checkServiceCrash(context);
        hasDestroyed = false;
    };

    /**
     * This method is called when service is called in old SDK
     * 
     */
    @Override
    public void onStart(Intent intent, int startID) {
        // Pre-onStartCommand entry point. Both entry points go to handleCmd, so commands behave
        // the same either way.
        if(Log.sLevel <= 4)
            Log.i(TAG, "onStart() - startID : " + startID);
        handleCmd(intent);
    };

    /**
     * This method is called when service is called in new SDK
     * 
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if(Log.sLevel <= 4)
            Log.i(TAG, "onStartCommand() - flags : " + flags + ", startId : " + startId);
        handleCmd(intent);
        if(Log.sLevel <= 4)
            Log.i(TAG, "onStartCommand()... finish");
        // START_STICKY makes the system recreate the service after its process is killed,
        // delivering a null intent. handleCmd ignores that intent, and the restart is handled by
        // checkServiceCrash in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // STOPPING marks an orderly stop, so the alive alarm is cancelled. Any other destroy keeps
        // the alarm at the retry interval so CHECK_ALIVE can bring the agent back.
        if(mStatus == STATUS_STOPPING){
            enableServiceCheck(false, false);
        } else{
            enableServiceCheck(true, true);
        }
        
        if(mNotifHandler != null){
            mNotifHandler.stopHandler();
            mNotifHandler = null;
        }
        
         // Unregisters on the same application context that checkStateQueryReceiver registered on.
         if(mStateQueryReceiver != null){
        	 getBaseContext().getApplicationContext().unregisterReceiver(mStateQueryReceiver);
        }
         
        mConfigTimer.stopAlarm();
        
        Log.disableLogStore(this); // close log file
        // Tells the next instance created in this process that this one was destroyed, so
        // checkServiceCrash does not treat it as a crash.
        hasDestroyed = true;
        if(Log.sLevel <= 3)
            Log.d(TAG, "onDestory().. status = " + mStatus);

    }
    
    /**
     * Check and deteremine whether we need to restart the crashed service
     * 
     * @param context
     */
    private void checkServiceCrash(Context context){
        // Restarts only when this package is the worker, at least one app is still recorded as
        // running, and the previous instance did not reach onDestroy. It then sends START_SERVICE,
        // cancels the alive alarm and stops the notification handler, so state is rebuilt through
        // the normal command path.
        AgentStateRecorder asr = new AgentStateRecorder(context);
        
        if(Log.sLevel <= 4)
            Log.i(TAG, "checkServiceCrash()...");
        
        // start the crashed service
        if(Util.isWorker(context) && asr.getCount() > 0 && !hasDestroyed){
            Util.sendActionToAgentService(context, "com.yahoo.snp.android.START_SERVICE");
            
            enableServiceCheck(false, false);
            mNotifHandler.stopHandler();
            if(Log.sLevel <= 4)
                Log.i(TAG, "checkServiceCrash() - start service!");
        }        
    }

    /**
     * Handle different intent action
     * 
     * @param intent
     * @return true if handle successfully
     */
    private boolean handleCmd(Intent intent){

        // A null intent or a null action is ignored, and the method returns true in every case.
        if(intent != null){
	        String action = intent.getAction();
	        if(Log.sLevel <= 3)
	            Log.d(TAG, "handleCmd() : action= " + action + ", mStatus = " + mStatus + ", mIsNegotiation="+mIsNegotiation);
	        
	        if (action != null){
	            if(action.equals("com.yahoo.snp.android.START_SERVICE")){ // start service
	                // While SYNCING the start request is skipped, since the sync already in
	                // progress leads to the started state. The state query receiver is registered
	                // in either case.
	                if(mStatus != STATUS_SYNCING)
	                    startAgentService();
	                checkStateQueryReceiver();
	            }else if(action.equals("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE")){
	                // The flag is cleared before calling syncAgentData so it does not return
	                // early. With mHasQueryDevID already set, an ID that is still invalid now goes
	                // to RegisterHandler.
	                mIsGettingDevID = false;
	                int result = intent.getIntExtra("result", -1);
	                if(result == 0){
	                    String deviceId = intent.getStringExtra("devID");
	                    mAgentCfg.setDeviceID(deviceId);
	                }
	                syncAgentData();
	            }else if(action.equals("com.yahoo.snp.android.SYNC_AGENT_COMPLETE")){
	                // If records remain after cached stops are dropped, the sync continues;
	                // because mIsSyncAgent is set, syncAgentData moves on to updateConfig.
	                // Otherwise, starting from SYNCING, stopAgentService finds 0 records and
	                // doStopAgent sets STOP_WHEN_SYNCING. The check below then calls doStopAgent
	                // again, which stops the handler, sets STOPPING and calls stopSelf.
	                if(getSyncRunningState()){
	                    syncAgentData();
	                }else{
	                    stopAgentService(null);
	                    if(mStatus == STATUS_STOP_WHEN_SYNCING)
	                        doStopAgent();
	                }
	            }else if(action.equals(ACTION_GET_CONFIG_COMPLETE)){
	                updateConfig();
	            }else if(action.equals(ACTION_CHECK_ALIVE)){
	                checkServiceAlive();
	            }else if(action.equals("com.yahoo.snp.android.STOP_SERVICE")){ 
	                stopAgentService(intent);
	            }else if(action.equals("com.yahoo.snp.android.connectivity.change")){
	                onConnectivityChange();
	            }else if(action.equals("com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND")){
	                // Posted by onSubscribeComplete after each finished request, to pull the next
	                // queued subscribe.
	                checkAppTokenReq();
	            }else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION")){
	                // A second ROOT_ELECTION during a negotiation is refused inside
	                // sendIntentRootElect, but the receiver is still checked.
	                sendIntentRootElect();
	                checkStateQueryReceiver();
	            }else if(action.equals("com.yahoo.snp.android.NEGOTIATION_COMPLETE")){
	                onNegotiationComplete(intent);
	            }else if(action.equals(ACTION_GET_DEV_ID_COMPLETE)){
	                // Posted by onGetDeviceIDComplete, either at once or from a retry alarm, to
	                // run the sync again.
	                syncAgentData();
	            }else if(action.equals(ACTION_CONFIG_INVALID)){
	                onConfigInvalid();
	            }else if(action.equals(ACTION_RECEIVE_NOTIF)) {
	                onRecevieNotif(intent);
	            }
	        }
        }
        return true;
    }
    
    /**
     * Start the service and change the internal status
     * 
     */
    private void startAgentService(){
        // The STOP_WHEN_* states and STOP_AFTER_STARTED cancel a pending stop by going back to
        // their running state, without restarting the operation still in progress. STARTED
        // restarts the handler. GETTING_CONFIG and STOPPING fall into default and are ignored.
        if(Log.sLevel <= 4)
            Log.i(TAG, "startAgentService() - mStatus : " + mStatus);
        
        switch(mStatus){
        case STATUS_IDLE:
            syncAgentData();
            break;
        case STATUS_SYNCING:
            syncAgentData();
            break;
        case STATUS_STOP_WHEN_SYNCING:
            mStatus = STATUS_SYNCING;
            break;
        case STATUS_STOP_WHEN_GETTING_CONFIG:
            mStatus = STATUS_GETTING_CONFIG;
            break;
        case STATUS_STARTED:
            startHandler();
            break;
        case STATUS_STOP_AFTER_STARTED:
            mStatus = STATUS_STARTED;
            break;
        default:
            break;
        }
    }
    
    /**
     * Synchronize with agetn service
     */
    private void syncAgentData(){

        if(Log.sLevel <= 4)
            Log.i(TAG, "syncAgentData() - status : " + mStatus);

        // A stop requested during sync is completed here, the next time the sync is driven.
        if(mStatus  == STATUS_STOP_WHEN_SYNCING){
            doStopAgent();
        } else{
            // The alive alarm is armed at the normal interval while syncing, so CHECK_ALIVE keeps
            // firing while the agent is active.
            mStatus = STATUS_SYNCING;
            // set agent checking timer
            enableServiceCheck(true, false);

            if(mIsGettingDevID){
                if(Log.sLevel <= 4)
                    Log.i(TAG, "syncAgentData() - waiting get/query device response, then return");
                return;
            }
            
            Context context = getBaseContext();
            String devID = mAgentCfg.getDeviceID();
            Intent intent;
            // The first time an invalid ID is seen, other agents are asked through an ordered
            // broadcast limited to the agent permission. After that the ID is requested directly,
            // but only when the network is available. Otherwise it returns still in SYNCING, and
            // onConnectivityChange re-runs the sync.
            if(!Util.isValidDeviceID(devID)){ // need to query or get deviceid
                if(!mHasQueryDevID){
                    if(Log.sLevel <= 3)
                        Log.d(TAG, "syncAgentData() - query dev id from other push agent! id=" + devID);
                    intent = new Intent("com.yahoo.snp.android.QUERY_DEVICEID_REQ");
                    intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
                    this.sendOrderedBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", new OrderReturnReceiver(), null, 0, null, null);
                    mHasQueryDevID = true;
                    mIsGettingDevID = true;
                }else{
                	if(!NetworkHelper.networkAvailable(context, false)){
                        if(Log.sLevel <= 6)
                            Log.e(TAG, "syncAgentData() - return since network not available!");
                		return;
                	}
                    RegisterHandler handler = new RegisterHandler(context, mHandler);
                    if(handler.getDeviceID(this))
                        mIsGettingDevID = true;
                }               
            }else{
                if(Log.sLevel <= 4)
                    Log.i(TAG, "syncAgentData() - device id = " + devID);
                // On first run the first call sends one SYNC_AGENT_REQ and sets mIsSyncAgent. The
                // call triggered by SYNC_AGENT_COMPLETE clears the flag and goes on to
                // updateConfig.
                if(mAgentCfg.getIsFirstRun() && !mIsSyncAgent){
                    mIsSyncAgent = true;
                    intent = new Intent("com.yahoo.snp.android.SYNC_AGENT_REQ");
                    intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
                    this.sendOrderedBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", new OrderReturnReceiver(), null, 0, null, null);
                } else{
                    mIsSyncAgent = false;
                    updateConfig();
                }
            }
        }
    }
        
    /**
     * Get agent config by init it
     * 
     * @param context
     */
    private void initAgentConfig(Context context) {
        SNPConfig cfgDb = new SNPConfig(context);
        mAgentCfg = cfgDb.getConfig(-1);
    }

    /**
     * check if config is still valid according to the expire time
     * 
     * @param context
     * @return true when config is valid
     */
    private boolean checkCfgValid(Context context) {
    	// Minutes since the last config fetch, rounded down by integer division. For example, with
    	// a 60-minute period, 59 min 59 s gives 59 and is valid, while 90 min gives 90 and is
    	// invalid.
    	long curTime = System.currentTimeMillis();
    	long pastTime = (curTime - mAgentCfg.getCfgTimestamp()) / (60 * 1000);
    	if(Log.sLevel <= 3)
    		Log.d(TAG, "checkCfgValid() : currTime = " + curTime / (60 * 1000) + "min., pastTime = " + pastTime + "min., validPeriod = " + mAgentCfg.getCfgValidPeriod() + "min.");
    	return (pastTime < mAgentCfg.getCfgValidPeriod());
    }

    /**
     * Update the config difference is calculated via the time stamp
     * 
     */
    private void updateConfig(){

        // A stop requested during the config fetch is completed here. STOPPING is set first so
        // that doStopAgent takes its stopSelf branch.
        if(mStatus  == STATUS_STOP_WHEN_GETTING_CONFIG){
            if(Log.sLevel <= 3)
                Log.d(TAG, "updateConfig() : stop service ...");
            mStatus = STATUS_STOPPING;
            stopAgentService(null);
        } else{
            Context context = getBaseContext();
            if(checkCfgValid(context)){
                if(Log.sLevel <= 3)
                    Log.d(TAG, "updateConfig() : config is still valid");
                // The first-run flag is cleared and persisted only once a valid config exists.
                if(mAgentCfg.getIsFirstRun()){
                    SNPConfig cfgDb = new SNPConfig(context);
                    mAgentCfg.setIsFirstRun(false);
                    cfgDb.setConfig(mAgentCfg);
                }
                startHandler();
            }else{
                //invoke get config
                mStatus = STATUS_GETTING_CONFIG;
                // The fetch result arrives in onGetConfigComplete. If the request cannot start,
                // the callback is called directly with null, so the failure retry path runs at
                // once.
                ConfigHandler cfgHandler = new ConfigHandler(context, mHandler);
                if(!cfgHandler.getConfig(false, this)){
                    if(Log.sLevel <= 3)
                        Log.d(TAG, "updateConfig() : getConfig() failed, invoke callback directly!");
                    onGetConfigComplete(null);
                }
            }
        }
    }
    
    /**
     * Start the timer for pre-defined time
     *
     */
    private void startConfigTimer(){

        long interval;
        // Expiry time in ms. For example, with a timestamp T and a 60-minute period, next is
        // T+3600000. At T+58 min the remaining 120000 ms is below the guarantee, so 300000 ms is
        // used.
        long next =  (long) (mAgentCfg.getCfgTimestamp()) + mAgentCfg.getCfgValidPeriod() * 60L * 1000;
        long timerInterval = next - System.currentTimeMillis();
        interval = timerInterval >= UPDATE_TIMER_GUARANTEE_INTERVAL ? timerInterval : UPDATE_TIMER_GUARANTEE_INTERVAL;
         mConfigTimer.resetAlarm(interval);
    }
    
    /**
     * Start notification handler main procedure
     * 
     */
    private void startHandler(){
        
        if(Log.sLevel <= 4)
            Log.i(TAG, "startHandler()... mStatus = " + mStatus);
        
        // STARTED is set first because checkAppTokenReq returns unless the status is STARTED.
        mStatus = STATUS_STARTED;
        
        startConfigTimer();
        checkAppTokenReq();
        mNotifHandler.startHandler(mAgentCfg);
    }
    
    /**
     * Check if there is any subscription needs to be processed
     */
    private void checkAppTokenReq(){
        
        if(Log.sLevel <= 4)
            Log.i(TAG, "checkAppTokenReq() - status = " + mStatus);
        
        // Subscribes are processed only in STARTED. In any other state the queue waits until
        // startHandler or CHECK_GET_APPTOKEN_IND calls this again.
        if(mStatus  != STATUS_STARTED) // if error state, do not check subscribe list;
            return;
        
        // mSubCmdQueue is set to null when onSubscribeComplete gets a null intent, and it is
        // rebuilt here before use.
        if(mSubCmdQueue == null){
            mSubCmdQueue = new CmdQueue(this.getBaseContext());
            mSubscribeHandler.setCmdQueue(mSubCmdQueue, this);
        }
        
    	if(!NetworkHelper.networkAvailable(getBaseContext(), false)){
            if(Log.sLevel <= 6)
                Log.e(TAG, "checkAppTokenReq() - return since network not available!");
    		return;
    	}

        // Only one transaction is outstanding at a time. The flag becomes true only if
        // startNextTransaction reports that it started one.
        if(!mIsGettingAppToken)
            mIsGettingAppToken = mSubscribeHandler.startNextTransaction();
    }
    
    /**
     * Handle connectivity change broadcast.
     * 
     */
    private void onConnectivityChange(){
        if(Log.sLevel <= 4)
            Log.i(TAG, "onConnectivityChange() - mStatus : " + mStatus);

        // In SYNCING this resumes a sync that returned for lack of network. In STARTED the
        // notification handler is restarted. Other states ignore the change.
        if(mStatus  == STATUS_SYNCING){
            syncAgentData();
        } else if(mStatus  == STATUS_STARTED){
            // this api will stop first and start later.
            mNotifHandler.restartHandler(mAgentCfg);
        }
    }
    
    /**
     * Handler when negotation is complete
     *
     * @param intent
     */
    private void onNegotiationComplete(Intent intent){
        // A missing isWorker extra counts as false, so the agent stops. ROOT_ELECTION_OVER is sent
        // to PushAgentReceiver whatever the outcome.
        boolean isWorker = intent.getBooleanExtra("isWorker", false);
        if(Log.sLevel <= 4)
            Log.i(TAG, "onNegotiationComplete() - mStatus : " + mStatus + ", isWorker :"+ isWorker);
        mIsNegotiation = false;
        Context context = this.getBaseContext();
        Intent intentNegoOver = new Intent(this, PushAgentReceiver.class);
        intentNegoOver.setAction("com.yahoo.snp.android.ROOT_ELECTION_OVER");
        context.sendBroadcast(intentNegoOver, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
        if(isWorker){
            startAgentService();
            checkStateQueryReceiver();
        }
        else
            doStopAgent();
    }
    

    /**
     * Handler check service alive broadcast
     * 
     */
    private void checkServiceAlive(){
        if(Log.sLevel <= 4)
            Log.i(TAG, "checkServiceAlive() - mStatus : " + mStatus);
                
        Context context = this.getBaseContext();
        // If the agent is not running or this package is not the worker, the alarm is cancelled
        // and polling ends. Otherwise the alarm is re-armed and an IDLE agent is restarted, which
        // is how the IDLE state left after exhausted retries recovers.
        if(!Util.isAgentRunning(context) // if  agent is stop, also stop this alarm
                || !Util.isWorker(context)){
            enableServiceCheck(false, false);
        } else{
            enableServiceCheck(true, false);
            checkStateQueryReceiver();

            if(mStatus  == STATUS_IDLE){
                startAgentService();
            }
        }
    }
    
    /**
     * Check valid and update if config is invalid
     *
     */
    private void onConfigInvalid(){

        if (Log.sLevel <= 3)
            Log.d(TAG, "onConfigInvalid() : mStatus = " + mStatus);

        // Only STARTED re-checks. Other states are either already fetching the config or not
        // running.
        if (mStatus  == STATUS_STARTED) {
            updateConfig();
        }
    }

    /**
     * Get agent synchronization running state
     * @return true if there is still instance other instance is running
     */
    private boolean getSyncRunningState(){
        // Cached stop requests are applied before counting, so apps that stopped during agent sync
        // don't keep the agent alive.
        AgentStateRecorder asr = new AgentStateRecorder(getBaseContext());
    	if(mStopReqCache.size() > 0){
    		asr.removeRecord(mStopReqCache);
    		mStopReqCache.clear();
    	}
        return (asr.getCount() > 0);
    }
    
    /**
    * stop the service when there is no running instance in agent
    */
    private void stopAgentService(Intent intent){

        if (Log.sLevel <= 4)
            Log.i(TAG, "stopService() - mStaus = " + mStatus + ", IsGettingAppToken = " + mIsGettingAppToken);
        
		// App IDs are cached only during agent sync and only from a STOP_SERVICE intent. Internal
		// calls pass null and only trigger the count check.
		if(mIsSyncAgent && intent != null){
			String appID = intent.getStringExtra(EXTRA_APP_ID);
			if(appID != null)
				mStopReqCache.add(appID);
		}
        AgentStateRecorder asr = new AgentStateRecorder(getBaseContext());
        int count = asr.getCount();
        if(count > 0){
            if(Log.sLevel <= 4)
                Log.i(TAG, "stopService() - there still running instance : " + count);
        } else{
            doStopAgent();
        }
    }
    
    /**
     * Stops at once when idle or when no work is in flight. If an operation is in progress, it
     * records a STOP_* state, and the code that finishes that operation calls this again to
     * complete the stop.
     */
    private void doStopAgent(){
        
        if(mStatus  == STATUS_SYNCING){ // not ready yet, send stop to set a stop flag
            mStatus = STATUS_STOP_WHEN_SYNCING;
            if(Log.sLevel <= 3)
                Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
        } else if(mStatus  == STATUS_GETTING_CONFIG){
            mStatus = STATUS_STOP_WHEN_GETTING_CONFIG;
            if(Log.sLevel <= 3)
                Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
        } else if(mStatus  == STATUS_STARTED && mIsGettingAppToken){
            mStatus = STATUS_STOP_AFTER_STARTED;
            if(Log.sLevel <= 3)
                Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
        }
 
        else{
            if(mStatus  == STATUS_STARTED 
                    || mStatus  == STATUS_STOP_WHEN_SYNCING 
                    || mStatus  == STATUS_STOP_AFTER_STARTED){ 
                mNotifHandler.stopHandler();
                mStatus = STATUS_STOPPING;
                stopSelf();
            }else if(mStatus  == STATUS_STOPPING || mStatus  == STATUS_IDLE){
                stopSelf();
            }
            
            if(Log.sLevel <= 3)
                Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
            // The config alarm is cancelled whenever this final branch runs, including states that
            // don't call stopSelf.
            mConfigTimer.stopAlarm();
        }        
    }
    
    /**
     * set agent checking timer if agent is still running
     * 
     * @param isRetry whether this is a retry operation
     * @param enable enable service check or not.
     */
    private void enableServiceCheck(boolean enable, boolean isRetry){
    	
    	// The same explicit intent and request code 0 give a matching PendingIntent each time.
    	// That lets cancel remove any earlier alarm, so at most one alive alarm exists, and
    	// disabling it is just the cancel.
    	Context context = getBaseContext();
        Intent intent = new Intent(context, PushAgentService.class);
        intent.setAction(ACTION_CHECK_ALIVE);
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        mAlarmManager.cancel(sender);
        long interval;
        if(enable) {
            // set agent checking timer
            if(isRetry)
            	interval = mAgentCfg.getServiceRetryInterval();
            else
                interval = mAgentCfg.getServiceCheckInterval();
            
            // RTC_WAKEUP wakes the device for each check. The inexact repeat lets the system batch
            // the alarm, starting one interval from now.
            mAlarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + interval, interval, sender);
        }
    }
    
    /**
     * write last recevied notification app and time to DB;
     
     * @param intent
     */
    private void onRecevieNotif(Intent intent){
    	// Keeps only the latest receive time for each app ID, overwriting the previous one.
    	// Intents without an app ID are ignored.
    	String appID = intent.getStringExtra(EXTRA_APP_ID);
    	if(appID != null){
        	Date curDate = new Date();
        	mNotifKeyValue.put(appID, curDate.toGMTString()); // last notif recevied time
    	}
    }    
    /**
     * call when Get Config is finished
     */
    @Override
    public boolean onGetConfigComplete(String config) {
        // On success the config is stored with the current time as its timestamp and reloaded, the
        // old handler is stopped, GET_CONFIG_COMPLETE is posted, and updateConfig then finds the
        // config valid and starts the handler with it. On failure with a max of 3, counts 0 to 2
        // schedule retries and count 3 gives up: on first run it broadcasts error -5 and goes
        // IDLE, otherwise it starts with the stale config. Beyond 3 it only goes IDLE. Returns
        // false in every path.
        boolean ret = false;
        if(Log.sLevel <= 3)
            Log.d(TAG, "onGetConfigComplete() ...");
               
        Context context = this.getBaseContext();
        Intent newIntent = new Intent(context, PushAgentService.class);
        newIntent.setAction(ACTION_GET_CONFIG_COMPLETE);
        if(config != null && config.length() > 0){
            SNPConfig cfgDb = new SNPConfig(context);
            Config newConfig = new Config(config);
            newConfig.setCfgTimestamp(System.currentTimeMillis());
            cfgDb.setConfig(newConfig);
            initAgentConfig(context);
            mNotifHandler.stopHandler();
            context.startService(newIntent);
            resetRetryCounter();
        }
        else {
            int maxRetryCounter = mAgentCfg.getGetCfgRetryCount();
            if(mCurrentRetryCounter < maxRetryCounter){
                long nextRetryTime = RetryUtil.calculateRetryInterval(mCurrentRetryCounter, mAgentCfg.getGetCfgRetryInterval());           
                // The retry alarm delivers GET_CONFIG_COMPLETE, so updateConfig runs again and
                // starts a new fetch if the config is still invalid. Because the PendingIntent
                // matches, a newer retry replaces any pending one.
                PendingIntent sender = PendingIntent.getService(context, 0, newIntent, 0);
                mAlarmManager.set(AlarmManager.RTC,
                                  System.currentTimeMillis() + nextRetryTime, sender);         
                if(Log.sLevel <= 6)
                    Log.e(TAG, "onGetConfigComplete() - failed to get config, delay :" + nextRetryTime + " ms to retry, couter : " + mCurrentRetryCounter);
                incrementRetryCounter();
            } else if (mCurrentRetryCounter == maxRetryCounter){
                if(mAgentCfg.getIsFirstRun()){
                    if(Log.sLevel <= 3)
                        Log.d(TAG, "checkCfgValid() : invalid for finish retry on first launch. retry count = " + maxRetryCounter);
                    if(Log.sLevel <= 6)
                        Log.e(TAG, "onGetConfigComplete() - failed to get config, will send broadcast, stop retry and wait for CHECK_ALIVE.");
                    Intent intentActionEvent = new Intent("com.yahoo.snp.android.EVENT.IND");
                    intentActionEvent.putExtra("eventType", "errorEvent");
                    intentActionEvent.putExtra("result", -5);
                    context.sendBroadcast(intentActionEvent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                    mStatus = STATUS_IDLE;
                } else {
                    if(Log.sLevel <= 3)
                        Log.d(TAG, "checkCfgValid() : valid for finish retry on relaunch. retry count = " + maxRetryCounter);
                    startHandler();
                }
                incrementRetryCounter();
            } else {
                mStatus = STATUS_IDLE;
                if(Log.sLevel <= 6)
                    Log.e(TAG, "onGetConfigComplete() - failed to get config, already exceed maximum retry times, will wait for CHECK_ALIVE.");
            }
        }     
        
        return ret;
    }
    
    /**
     * call when device id is acquired
     */
    @Override
    public boolean onGetDeviceIDComplete(Intent intent){
    	// Results are dropped while a negotiation runs. On success the ID is persisted, the retry
    	// counter is reset, the sync is resumed, and RESET is broadcast to the notification
    	// service category. Returns false on success and true otherwise.
    	boolean ret = true;
        if(Log.sLevel <= 4)
            Log.i(TAG, "OnGetDeviceIDComplete() ...");      
        
    	mIsGettingDevID = false;
        if(mIsNegotiation){ // just return if it's in negotiation status.
            if(Log.sLevel <= 3)
                Log.d(TAG, "OnGetDeviceIDComplete() - just return since it's in negotiation status!");   
            return ret;
        }
        Context context = this.getBaseContext();
        Intent newIntent = new Intent(context, PushAgentService.class);
        newIntent.setAction(ACTION_GET_DEV_ID_COMPLETE);
        
        if(intent != null && intent.getIntExtra("result", -1) == 0){ // Get Device ID successfully.
            SNPConfig cfgDb = new SNPConfig(context);
            String deviceId = intent.getStringExtra("devID");
            mAgentCfg.setDeviceID(deviceId);
            cfgDb.setConfig(mAgentCfg);
            resetRetryCounter();
            context.startService(newIntent);    
            Intent intentReset = new Intent("com.yahoo.snp.android.RESET");
            intentReset.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
            context.sendBroadcast(intentReset, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
            if(Log.sLevel <= 4)
                Log.i(TAG, "onGetDeviceIDComplete() - get a new device id, broadcast NOTIF_RESET intent!");
            ret = false;
        } else {
            // A stop is pending, so GET_DEV_ID_COMPLETE is posted at once. syncAgentData then sees
            // STOP_WHEN_SYNCING and calls doStopAgent, which completes the stop.
            if(mStatus  == STATUS_STOP_WHEN_SYNCING){
                // it's in syncing data state, not ready to get config.        
                //when syn data is complete, will stop itself if necessary
                context.startService(newIntent);
            } else {
                // Same back-off scheme as the config retries. Exhausting the limit broadcasts
                // error -2 once and leaves the agent IDLE until CHECK_ALIVE restarts it.
                int maxRetryCounter = mAgentCfg.getGetDeviceIDRetryCount();
                if(mCurrentRetryCounter < maxRetryCounter){
                    PendingIntent sender = PendingIntent.getService(context, 0, newIntent, 0);
                    // delay intending delivery time.
                    long nextRetryTime = RetryUtil.calculateRetryInterval(mCurrentRetryCounter, mAgentCfg.getGetDeviceIDRetryInterval());
                    mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + nextRetryTime, sender);
                    if(Log.sLevel <= 6)
                        Log.e(TAG, "onGetDeviceIDComplete() - failed to get id, delay :" + nextRetryTime  + "ms to retry, couter : " + mCurrentRetryCounter);
                    incrementRetryCounter();
                } else if (mCurrentRetryCounter == maxRetryCounter){
                    mStatus = STATUS_IDLE;
                    Intent intentActionEvent = new Intent("com.yahoo.snp.android.EVENT.IND");
                    intentActionEvent.putExtra("eventType", "errorEvent");
                    intentActionEvent.putExtra("result", -2);
                    context.sendBroadcast(intentActionEvent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
                    if(Log.sLevel <= 6)
                        Log.e(TAG, "onGetDeviceIDComplete() - failed to get id, will send broadcast, stop retry and wait for CHECK_ALIVE.");
                    incrementRetryCounter();
                } else {
                    mStatus = STATUS_IDLE;
                    if(Log.sLevel <= 6)
                        Log.e(TAG, "onGetDeviceIDComplete() - failed to get id, already exceed maximum retry times, will wait for CHECK_ALIVE.");
                }
            }
        }
        return ret;
    }

    private void resetRetryCounter(){
        // Persisting each change keeps the stored count in step with the field, and onCreate reads
        // it back.
        mCurrentRetryCounter = 0;
        RetryUtil.setCurrentRetryCount(getBaseContext(), mCurrentRetryCounter);
    }
    
    private void incrementRetryCounter(){
        mCurrentRetryCounter ++;
        RetryUtil.setCurrentRetryCount(getBaseContext(), mCurrentRetryCounter);
    }
    

    /**
     * call when Get AppToken is finished
     */
    @Override
    public boolean onSubscribeComplete(Intent intent) {
        boolean ret = false;
        if(Log.sLevel <= 4)
            Log.i(TAG, "onSubscribeComplete() - intent = " + intent);
        
        // Cleared first so the next transaction or a deferred stop can proceed whatever the result
        // was.
        mIsGettingAppToken = false;
        Context context = getBaseContext();
        Intent newIntent = new Intent(context, PushAgentService.class); 
        boolean needRemoveCMD = true;
        
        // Completes a stop deferred while this subscribe was outstanding. The current command is
        // not removed and no further request is pulled.
        if(mStatus  == STATUS_STOP_AFTER_STARTED){
            doStopAgent(); 
        } else{
            if(intent != null){    
                int result = intent.getIntExtra("result", -1);
                String appID = intent.getStringExtra(EXTRA_APP_ID);
                
                if(result == -1 && mSubCmdQueue != null){ // some error, take normal retry mechanism
                    int reqID = intent.getIntExtra("reqID", -1);
                    if(Log.sLevel <= 3)
                        Log.d(TAG, "onSubscribeComplete() - appID=" + appID + " reqID=" + reqID);
                    // A retry needs a positive reqID and an app ID. The command is kept in the
                    // queue so that checkAppTokenReq, run after 5000 ms, picks it up again.
                    if((appID != null) && (reqID > 0)){
                        int tryCount = mSubCmdQueue.getTryCount(reqID, appID);
                        if(Log.sLevel <= 3)
                            Log.d(TAG, "onSubscribeComplete() - tryCount= " + tryCount);
                        if(tryCount < APPTOKENT_TRY_COUNT_LIMIT){
                            needRemoveCMD = false;
                            // subscribe failed, try again
                            mHandler.postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    if(Log.sLevel <= 3)
                                        Log.d(TAG, "onSubscribeComplete() - tryCount= " + tryCount);
                            	   checkAppTokenReq();
                               }
                            }, APPTOKEN_TRY_TIMEOUT);
                        }
                    }
                }
                
                // Stores the latest token per app for the state query reply. A success without a
                // token string stores nothing.
                if(result == 0 && appID != null){ // get token successfully
                    String appToken = intent.getStringExtra("appToken");
                    if(appToken != null){
                        mTokenKeyValue.put(appID, appToken);
                    }
                }
                // remove command if not retrying
                if(needRemoveCMD){
                    // When no retry is pending, the finished command is removed and
                    // CHECK_GET_APPTOKEN_IND is posted to continue with the next one.
                    if(mSubscribeHandler != null)
                        mSubscribeHandler.removeCurrentCmd();
                    newIntent.setAction("com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND");
                    context.startService(newIntent);
                }
                
            } else{
                // A null result drops the queue reference, and checkAppTokenReq builds a new queue
                // on its next run.
                mSubCmdQueue = null;
            }
            
            // Returns true only when a retry was scheduled.
            if(!needRemoveCMD) // if retry in process, don't need to perform below steps
                ret = true;
        }
        return ret;
    }
    
    /**
     * request RootElection when device ID is got
     */
    private boolean sendIntentRootElect(){
    	
        if(mIsNegotiation){
            if(Log.sLevel <= 4)
                Log.i(TAG, "sendIntentRootElect(), has already in negotiation!");
        } else{
            // Set before the broadcast so repeated ROOT_ELECTION commands are refused until
            // NEGOTIATION_COMPLETE clears it.
            mIsNegotiation = true;
            Context context = this.getBaseContext();
            
            Intent intent = new Intent("com.yahoo.snp.android.ROOT_ELECTION");    
            String appInfo = Util.getAppInfo(context).serialize();
            intent.putExtra("sender", appInfo);
            // Ordered broadcast that starts with result code -1 and this app's serialized info as
            // result data, with OrderReturnReceiver as the final receiver.
            context.sendOrderedBroadcast(intent,
                    "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", 
                    new OrderReturnReceiver(), 
                    null, -1, appInfo, null);
            if(Log.sLevel <= 3)
                Log.d(TAG, "sendIntentRootElect() - start worker elect");
        }
        return true;
    }

    /**
     * register state query receiver if not registered
     */
    private void checkStateQueryReceiver(){
    	// Registers once, guarded by the null check, on the application context. Passing the
    	// permission limits which senders can deliver STATE_QUERY_REQ to it.
    	Context context = getBaseContext().getApplicationContext();
        if(mStateQueryReceiver == null){
            mStateQueryReceiver = new StateQueryReceiver();
            IntentFilter intentFilter = new IntentFilter("com.yahoo.snp.android.STATE_QUERY_REQ");
            context.registerReceiver(mStateQueryReceiver, intentFilter, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", null);
            if(Log.sLevel <= 4)
                Log.i(TAG, "checkStateQueryReceiver() : register state query receiver...");
        }
        if(Log.sLevel <= 4)
            Log.i(TAG, "checkStateQueryReceiver() : has register state query receiver!");
    }

    /**
     * convert status to state
     * 
     * @return service state
     */
    private int getState(){
        // Collapses the eight statuses into four reported states. GETTING_CONFIG,
        // STOP_WHEN_GETTING_CONFIG and STOPPING all fall through to 0, the same as IDLE.
        int state = 0;
        
        if(mStatus  == STATUS_IDLE){
            state = 0;
        }else if(mStatus  == STATUS_SYNCING){
            state = 1;
        }else if(mStatus  == STATUS_STARTED){
            state = 2;
        }else if(mStatus  == STATUS_STOP_AFTER_STARTED
                ||mStatus  == STATUS_STOP_WHEN_SYNCING){
            state = 3;
        }
        return state;
    }

	@Override
	public void onNotificationInd(Intent intent) {
		// Forwards the notification's package name as the app ID through startService, so the
		// receive time is recorded on the command path by onRecevieNotif.
		Context context = this.getBaseContext();
		Intent notifInd = new Intent(context, PushAgentService.class); 
		notifInd.setAction(ACTION_RECEIVE_NOTIF);
		notifInd.putExtra(EXTRA_APP_ID, intent.getPackage());
		context.startService(notifInd);
	}
}
