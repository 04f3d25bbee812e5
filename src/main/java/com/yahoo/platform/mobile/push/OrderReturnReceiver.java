/*
 * Finishes three ordered broadcasts, chosen by the intent action: agent root election, device ID
 * query and agent state sync. Each handler reads what the broadcast carried back, either intent
 * extras or the ordered result data, code and extras. It saves what it learned: the device ID in
 * SNPConfig, the elected worker in AgentDB, token requests in CmdQueue and agent states in
 * AgentStateRecorder. It then tells PushAgentService with a matching completion action. TAG is
 * built lazily on the first receipt and shared by every handler's logging.
 */
package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiver for ordered broadcast results: root election, device ID query and
 * agent state synchronization.
 */

class OrderReturnReceiver extends BroadcastReceiver {
  /**
   * Static and null until the first onReceive sets it from that context's package name; it is not
   * rebuilt afterwards.
   */
  private static String TAG = null;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (TAG == null) {
      TAG = "OrderReturnReceiver@" + context.getPackageName();
    }

    String action = intent.getAction();
    if (Log.sLevel <= 4) {
      Log.i(TAG, "onReceive() - action : " + action);
    }

    // Actions that match none of the three branches are ignored, and no service is started for
    // them.
    if (action.equals("com.yahoo.snp.android.ROOT_ELECTION")) {
      dealWithRootElectReturn(context, intent);
    } else if (action.equals("com.yahoo.snp.android.QUERY_DEVICEID_REQ")) {
      onQueryDevIDComplete(context, intent);
    } else if (action.equals("com.yahoo.snp.android.SYNC_AGENT_REQ")) {
      onSyncAgentComplete(context);
    }
  }

  /**
   * receive result from agent root election.
   * 
   * @param context
   * @param intent
   */
  private boolean dealWithRootElectReturn(Context context, Intent intent) {
    AppInfo sapp = Util.getIntentSender(intent, TAG);
    if (sapp == null) {
      return false;
    }

    // The sender and the worker must both resolve; if either is null, the method returns false
    // before touching config, the database or the service.
    AppInfo wapp = Util.getIntentWorker(this, TAG);
    if (wapp == null) {
      return false;
    }

    // set device id 
    if (Util.isValidDeviceID(wapp.mDevID)) {
      // The worker's device ID is stored only when Util.isValidDeviceID accepts it; otherwise the
      // saved config is left as it was.
      SNPConfig snpCfg = new SNPConfig(context);
      Config cfg = new Config(1);
      cfg.setDeviceID(wapp.mDevID);
      snpCfg.setConfig(cfg);
    }

    AgentDB agentDB = null;
    // The finally block closes the agent database even if setWorker throws.
    try {
      agentDB = AgentDB.getAgentDB(context);
      if (agentDB == null) {
        // should not reach here!
        if (Log.sLevel <= 6) {
          Log.e(TAG, "dealWithRootElectReturn() - can not initialize PushDB");
        }
      } else {
        agentDB.setWorker(wapp);
      }
    } finally {
      if (agentDB != null) {
        agentDB.close();
      }
    }

    if (Log.sLevel <= 3) {
      Log.d(TAG, "dealWithRootElectReturn()" + "  sapp: " + sapp.mAppID
          + ", wapp: " + wapp.mAppID);
    }

    AppInfo myApp = Util.getAppInfo(context);
    Intent intentSrv = new Intent(context, PushAgentService.class);
    intentSrv.setAction("com.yahoo.snp.android.NEGOTIATION_COMPLETE");
    // isWorker is true when this app's AppInfo has the same version as the elected worker's,
    // letting the service know whether it is the worker.
    if (myApp.sameVersion(wapp)) {
      intentSrv.putExtra("isWorker", true);
    } else {
      intentSrv.putExtra("isWorker", false);
    }

    context.startService(intentSrv);

    return true;
  }

  /**
   * Handles the result of a device ID query and forwards it to the agent
   * service.
   * 
   * @param context
   * @param intent
   */
  private void onQueryDevIDComplete(Context context, Intent intent) {
    String result = this.getResultData();
    if (Log.sLevel <= 3) {
      Log.d(TAG, "onQueryDevIDComplete result data=" + result);
    }

    // Null result data, or data of 8 characters or fewer, counts as a failed query: the service
    // gets result -1 and no broadcast goes out. For example, a 9-character string is taken as a
    // device ID.
    if (result == null || result.length() <= 8) {
      Intent intentSrv = new Intent(context, PushAgentService.class);
      intentSrv.setAction("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE");
      intentSrv.putExtra("result", -1);
      context.startService(intentSrv);
    } else { // result is device ID
      if (Log.sLevel <= 4) {
        Log.i(TAG, "onQueryDevIDRsp() - get valid device id : " + result);
      }

      SNPConfig snpCfg = new SNPConfig(context);
      Config cfg = new Config(1);
      cfg.setDeviceID(result);
      snpCfg.setConfig(cfg);

      // On success the ID is saved first, then broadcast to receivers holding the push agent
      // permission, and then passed to the service with result 0.
      Intent intentDeliver = new Intent("com.yahoo.snp.android.GET_DEVICEID_RESULT");
      intentDeliver.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
      intentDeliver.putExtra("errMsg", "get from query");
      intentDeliver.putExtra("result", 0);
      intentDeliver.putExtra("devID", result);
      intentDeliver.putExtra("appID", context.getPackageName());
      context.sendBroadcast(intentDeliver, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
      Intent intentSrv = new Intent(context, PushAgentService.class);
      intentSrv.setAction("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE");
      intentSrv.putExtra("result", 0);
      intentSrv.putExtra("devID", result);
      context.startService(intentSrv);
    }
  }

  /**
   * Collects pending app token requests and agent states returned by other
   * agents, then notifies the agent service.
   * 
   * @param context
   */
  private void onSyncAgentComplete(Context context) {
    // The result code is read as the number of agents that answered, and bundle keys are 1-based.
    // With code 2, the loop reads getAppToken1, agentState1, getAppToken2 and agentState2. A code
    // of zero or less skips straight to the final notice.
    int numberOfIntent = getResultCode();

    if (numberOfIntent > 0) {
      Bundle extras = this.getResultExtras(false);
      if (extras != null) {
        Bundle bAppToken = null;
        List<String> agentStates = new ArrayList<String>();
        List<GetAppTokenReq> reqGetAppToken = new ArrayList<GetAppTokenReq>();
        for (int i = 0; i < numberOfIntent; i++) {
          bAppToken = extras.getBundle("getAppToken"
              + Integer.toString(i + 1));
          if (bAppToken != null) {
            int[] reqIDs = bAppToken.getIntArray("reqID");
            String[] appIDs = bAppToken.getStringArray("appID");
            boolean[] bgs = bAppToken.getBooleanArray("isBackground");
            long[] expires = bAppToken.getLongArray("expire");
            int[] counts = bAppToken.getIntArray("tryCount");
            try {
              // The five arrays are read in parallel by the index of reqIDs. If a sibling array is
              // shorter, the exception is caught; requests already added from that bundle are kept
              // and the rest are dropped.
              for (int j = 0; j < reqIDs.length; j++) {
                reqGetAppToken.add(new GetAppTokenReq(reqIDs[j], appIDs[j],
                    expires[j], bgs[j], counts[j], null));
              }
            } catch (ArrayIndexOutOfBoundsException e) {
              // should not happen!
              if (Log.sLevel <= 6) {
                Log.e(TAG, "onQueryGetAppTokenReqComplete()"
                    + " ... out of bounds!");
              }
            }
          }

          String retAgentState = extras.getString("agentState"
              + Integer.toString(i + 1));
          if (retAgentState != null) {
            agentStates.add(retAgentState);
          }
        }

        // Queued only when at least one request was collected; reqSize is the count returned by
        // addGetAppTokenReq.
        if (reqGetAppToken.size() > 0) {
          CmdQueue cmdQueue = new CmdQueue(context);
          int reqSize = cmdQueue.addGetAppTokenReq(reqGetAppToken);

          if (Log.sLevel <= 4) {
            Log.i(TAG, "onSyncAgentComplete()" + " ... there are ["
                + reqSize + "] get appToken request");
          }
        }

        if (agentStates.size() > 0) {
          AgentStateRecorder recorder = new AgentStateRecorder(context);
          int last = recorder.addRecord(agentStates);

          if (Log.sLevel <= 4) {
            Log.i(TAG, "onSyncAgentComplete()" + " ... there are ["
                + last + "] running agent user");
          }
        }
      }
    }

    // Sent in every case, including a zero count or missing result extras, so the service always
    // learns the sync has ended.
    Util.sendActionToAgentService(context,
        "com.yahoo.snp.android.SYNC_AGENT_COMPLETE");
  }

}
