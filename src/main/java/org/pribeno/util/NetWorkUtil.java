/*
 * Reports the device's network state through Android's ConnectivityManager and TelephonyManager,
 * always reaching them via BaseHttpManager.context. getConnectionTypeName picks WIFI, or hands
 * mobile links to getNetworkType, which maps the radio technology to a 2G, 3G or 4G label. The
 * other methods read the operator name and the Wi-Fi extra info, and check whether a usable
 * connection exists. getConnectionTypeName and haveInternet catch the NullPointerException that a
 * null context or missing network causes; the others do not.
 */
package org.pribeno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.pribeno.sdk.BaseHttpManager;

public class NetWorkUtil {
	//Get type connection.
	public static String getConnectionTypeName(){
		// Stays "UNKNOWN" when there is no active network or the context is null (both show up as
		// a caught NullPointerException), and for link types other than Wi-Fi and mobile.
		String result = "UNKNOWN";
		NetworkInfo activeNetwork = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) BaseHttpManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetwork = connectivityManager.getActiveNetworkInfo();
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
				result = "WIFI";
			}else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
				result = getNetworkType();
			}
		} catch (NullPointerException e) {
			// no active network
		}
		return result;
	}
	
	/**
	 * Grouped cases fall through so several technologies share one label; any type not listed,
	 * including NETWORK_TYPE_UNKNOWN, returns "UNKNOWN". It reads the radio type even while Wi-Fi
	 * is the active link, so getConnectionTypeName is the call that reflects the link in use.
	 */
	public static String getNetworkType(){
		TelephonyManager telephonyManager = (TelephonyManager) BaseHttpManager.context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = "UNKNOWN";
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			result = "2G";
			break;
			
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			result = "3G";
			break;
			
		case TelephonyManager.NETWORK_TYPE_LTE:
			result = "4G";
			break;
		}
		return result;
	}
	
	/**
	 * 取得行動網路之網路業者名稱
	 * @return
	 * String 網路業者名稱
	 */
	public static String getOperatorName(){
		// Goes through the application context and returns the operator name exactly as
		// TelephonyManager reports it, with no null or empty handling.
		String operatorName = ((TelephonyManager) 
				BaseHttpManager.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		return operatorName;
	}
	
	/**
	 * 取得WIFI的網路名稱
	 * @return
	 * String WIFI的網路名稱
	 */
	public static String getWIFIAPName(){
		// Takes the name from getExtraInfo on the Wi-Fi NetworkInfo, which is queried even when
		// Wi-Fi is not the active link.
		String ssid = ((ConnectivityManager) 
				BaseHttpManager.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo();
		
		return ssid;
	}
	
	/**
	 * 判斷是否有可用的網路連線
	 * 
	 * @return
	 * Boolean true: exist, or else.
	 */
	public static boolean haveInternet(){
		// True only when an active network exists and reports itself both connected and available;
		// a null context or service is caught and gives false.
		boolean result = false;
		NetworkInfo networkInfo = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) 
					BaseHttpManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (NullPointerException e) {
			return result;
		}
		if(networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()){
			return result;
		}
		result = true;
		return result;
	}
}
