/*
 * Checks device connectivity through ConnectivityManager and tracks the last seen network so that
 * callers can tell when it changes. networkAvailable is a stateless test for a connected active
 * network. checkNetworkChange compares the active network against the static currentType and
 * currentWifiSSID and updates them when it reports a change. Both methods return false early when
 * the connectivity service is missing, or when a background caller has background data disabled.
 * Because the tracked state is static, it is shared by every caller in the process.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkHelper {
	
	private static final String TAG = "NetworkHelper";
	
	/**
	 * -1 means no network is tracked, so the next active network of any type is reported as a
	 * change.
	 */
	static int currentType = -1;
	/**
	 * SSID of the tracked Wi-Fi network. It is null when the tracked network is not Wi-Fi or no
	 * network is tracked.
	 */
	static String currentWifiSSID = null;

	/**
	 * determine if there is a network available<br>
	 * 
	 * if background service, check this config<br>
	 * ConnectivityManager._backgroundDataSetting<br>
	 * it is set by user, or by power save strategy
	 * @param context
	 * @param isBackgroundService
	 * @return
	 */
	public static boolean networkAvailable(Context context,
			boolean isBackgroundService) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean networkReady = false;
		if (connMgr == null) {
			if (Log.sLevel <= 6)
				Log.e(TAG, "networkAvailable() - can not get service!");
		} else {
			// back ground data setting off
			if (isBackgroundService && !connMgr.getBackgroundDataSetting()) {
				if (Log.sLevel <= 6)
					Log.e(TAG,
							"networkAvailable() - do not allow back ground data connection!");
			} else {
				// Requires both an active network and isConnected. The static tracking fields are
				// neither read nor changed here.
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo == null || !networkInfo.isConnected()) {
					if (Log.sLevel <= 6)
						Log.e(TAG, "networkAvailable() - no active network!");
				} else {
					if (Log.sLevel <= 4)
						Log.i(TAG,
								"networkAvailable() - active network type : "
										+ networkInfo.getTypeName());
					networkReady = true;
				}
			}
		}
		return networkReady;
	}
	
	/**
	 * <p>check if the type of ConnectivityManager.getActiveNetworkInfo() is changed.</p>
	 * 
	 * @param context
	 * @param isBackgroundService
	 * @return
	 */
	public static boolean checkNetworkChange(Context context,
			boolean isBackgroundService) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = false;
		if (connMgr == null) {
			if (Log.sLevel <= 6)
				Log.e(TAG, "checkNetworkChange() - can not get service!");
		} else {
			// background data setting off
			if (isBackgroundService && !connMgr.getBackgroundDataSetting()) {
				if (Log.sLevel <= 6)
					Log.e(TAG,
							"checkNetworkChange() - do not allow back ground data connection!");
			} else {
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				// Only the presence of an active network is tested, not isConnected, so a network
				// that is still connecting counts as active.
				if (networkInfo == null) {
					if (Log.sLevel <= 6)
						Log.e(TAG, "checkNetworkChange() - no active network!");
					// Losing the network resets tracking, so whichever network appears next is
					// reported as a change.
					currentType = -1;
					currentWifiSSID = null;
				} else {
					int oldType = currentType;
					int type = networkInfo.getType();
					if (Log.sLevel <= 3)
						Log.d(TAG, "checkNetworkChange() - oldType=" + oldType
								+ ", type=" + type);
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					// The first network seen at startup or after a reset is always reported as a
					// change, and its type and Wi-Fi SSID are recorded.
					if (oldType == -1) {
						currentType = type;
						if (type == ConnectivityManager.TYPE_WIFI) {
							WifiInfo info = wifiManager.getConnectionInfo();
							currentWifiSSID = info.getSSID();
						} else {
							currentWifiSSID = null;
						}
						if (Log.sLevel <= 3)
							Log.d(TAG, "checkNetworkChange() - first network type switch, so need to restart notification handler!");
						ret = true;
					} else if (oldType != type) {
						// A type switch is accepted only once the old type is gone or
						// DISCONNECTED. For example, if Wi-Fi is tracked and mobile becomes active
						// while Wi-Fi is still disconnecting, the method returns false and keeps
						// Wi-Fi tracked, so a later call checks again.
						NetworkInfo oldNetworkInfo = connMgr
								.getNetworkInfo(oldType);
						if (oldNetworkInfo == null
								|| oldNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
							currentType = type;
							if (type == ConnectivityManager.TYPE_WIFI) {
								WifiInfo info = wifiManager.getConnectionInfo();
								if (info != null)
									currentWifiSSID = info.getSSID();
								else
									currentWifiSSID = null;
							} else {
								currentWifiSSID = null;
							}
							if (Log.sLevel <= 3)
								Log.d(TAG, "checkNetworkChange() - network type switch, "
										+ "so need to restart notification handler! currentType:"
										+ currentType);
							ret = true;
						}
					} else {
						// For the same type, only Wi-Fi with a known SSID is compared. A move
						// between two Wi-Fi networks is reported when the SSID differs, and a null
						// new SSID is ignored.
						if (currentWifiSSID != null
								&& type == ConnectivityManager.TYPE_WIFI) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							String wifiSSID = wifiInfo.getSSID();
							if (Log.sLevel <= 3)
								Log.d(TAG, "checkNetworkChange() - currentWifiSSID="
										+ currentWifiSSID
										+ ", wifiSSID="
										+ wifiSSID);
							if (wifiSSID != null
									&& !wifiSSID.equals(currentWifiSSID)) {
								currentType = type;
								currentWifiSSID = wifiSSID;
								if (Log.sLevel <= 3)
									Log.d(TAG, "checkNetworkChange() - network wifi switch, "
											+ "so need to restart notification handler! currentType:"
											+ currentType);
								ret = true;
							}
						}
					}
				}
			}
		}
		// False also covers the early exits: no connectivity service, background data off, or no
		// active network.
		return ret;
	}
}
