/*
 * Static helpers shared by the push code. They read a sender or worker AppInfo from an intent
 * extra or from an ordered broadcast's result data, and build this app's own AppInfo from its
 * package name and configured device ID. They also ask the agent database which app is the worker,
 * and isWorker compares the local AppInfo against that stored worker with sameVersion. Failures
 * are reported by returning null or false, with logging gated by Log.sLevel, rather than by
 * throwing.
 */
package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * class Util aggregates static utility functions.
 */
class Util {
	/**
	 * Returns source unchanged unless it starts with prefix, and replaces only the first match.
	 */
	public static String removePrefix(String source, String prefix) {
		return source.startsWith(prefix) ? source.replaceFirst(prefix, "")
				: source;
	}

	/**
	 * Reads the "sender" string extra and deserializes it; returns null when the extra is absent
	 * or cannot be deserialized, and logs which of the two happened.
	 */
	public static AppInfo getIntentSender(Intent intent, String tag) {
		AppInfo appInfo;
		boolean state = true;

		// get source on sender
		String sender = intent.getStringExtra("sender");
		if (sender == null) {
			state = false;
			if (Log.sLevel <= 3)
				Log.d(tag, "no source sender info");
		} else if (Log.sLevel <= 3)
			Log.d(tag, "get sender: " + sender);

		appInfo = null;
		if (state) {
			appInfo = AppInfo.deserialize(sender);
			if (appInfo == null && Log.sLevel <= 6)
				Log.e(tag, "can not get information for source and worker from intent");
		}
		
		return appInfo;
	}

	/**
	 * Takes the worker from the result data left on the receiver by an ordered broadcast; null
	 * result data and a failed deserialization both yield null.
	 */
	public static AppInfo getIntentWorker(BroadcastReceiver receiver, String tag) {
		AppInfo appInfo;
		boolean state = true;

		// get info on worker via sendOrderedBroadcast
		String worker = receiver.getResultData();
		if (worker == null) {
			state = false;
			if (Log.sLevel <= 3)
				Log.d(tag, "there is no worker info in intent");
		} else if (Log.sLevel <= 3)
			Log.d(tag, "get worker: " + worker);
		
		appInfo = null;
		if (state) {
			appInfo = AppInfo.deserialize(worker);
			if (appInfo == null && Log.sLevel <= 6)
				Log.e(tag, "can not get information on worker from intent");
		} 
		
		return appInfo;
	}
	
	/**
	 * Returns null for a null context; otherwise builds a new AppInfo from the package name, the
	 * value 26 and the device ID read from config.
	 */
	public final static AppInfo getAppInfo(Context context) {
		if (context == null)
			return null;
		SNPConfig snpCfg = new SNPConfig(context);
		Config config = snpCfg.getConfig(1);
		return new AppInfo(context.getPackageName(), 26,
				config.getDeviceID());
	}
	public static boolean isAgentRunning(Context context) {
		AgentStateRecorder recorder = new AgentStateRecorder(context);
		String appName = context.getPackageName();
	
		// A count of zero or below means no application is recorded as running.
		if (recorder.getCount() <= 0) {
			if (Log.sLevel <= 4)
				Log.i(appName, "ifRunning() ... no application is running");
			return false;
		} 
		return true;
	}
	
	public static boolean isWorker(Context context) {
		AppInfo worker = getWorker(context);
		
		if (null == worker) {
			if (Log.sLevel <= 3)
				Log.d ("Util", "isWorker(): there is no worker in agent db");
			return false;
		} 
		
		// True only when this app's own AppInfo matches the worker stored in the agent database.
		return getAppInfo(context).sameVersion(worker);
	}

	public static boolean isWorker(Context context, AppInfo target) {
		return getAppInfo(context).sameVersion(target);
	}
	
	/**
	 * Holds the database open only for this one read; the finally block closes it even if
	 * getWorker throws, and a null database gives a null worker.
	 */
	public static AppInfo getWorker(Context context) {
		AgentDB agentDB = null;
		AppInfo worker = null;
		
		try {
			agentDB = AgentDB.getAgentDB(context);
			if (null == agentDB) {
				if (Log.sLevel <= 3)
					Log.d ("Util", "isWorker(): there is no agent db");
				return null;
			} 
			worker = agentDB.getWorker();
		} finally {
			if (null != agentDB) {
				agentDB.close();
			}
		}
		
		return worker;
	}

	/**
	 * Starts PushAgentService through an explicit intent that carries only the action, with no
	 * extras.
	 */
	public static void sendActionToAgentService(Context context, String action) {
		if (Log.sLevel <= 3)
			Log.d("util", "sendActionToAgentService():sending a intent to agent service with action:" + action);
		Intent snpServiceIntent = new Intent(context, PushAgentService.class);
		snpServiceIntent.setAction(action);
		context.startService(snpServiceIntent);
	}
	
	/**
	 * Accepts any non-null ID of at least 8 characters, so "1234567" fails and "12345678" passes.
	 */
	public static boolean isValidDeviceID(String deviceID) {
		return !(deviceID == null || deviceID.length() < 8);
	}
}
