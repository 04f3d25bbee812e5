/*
 * Holds server endpoints and credentials in static fields that start empty. setBaseUrl fills them
 * from JuikerAccount, so it must run before they are read or before headers are built from them.
 * createAuthorization and createIMApiAuthorization turn an account and password pair into a Basic
 * authorization header; the IM pair passes through JNISetting first. getAppVersion and
 * getUserAgent build the version string and the user-agent header.
 */
package org.pribeno.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Base64;

import com.ixravel.basehttp.JuikerAccount;

import org.pribeno.juiker.response.Guava;
import org.pribeno.x300.jnisetting.JNISetting;

public class WebApiSettings {

    public static String XMPP_SERVICE = "";
    public static String IM_API = "";
    public static String IM_API_ACCOUNT = "";
    public static String IM_API_PASSWORD = "";
    public static String BASE_URL = "";
    public static String API_ACCOUNT = "";
    public static String API_PASSWORD = "";
    public static String STUNE_SERVER = "";
    public static String STUNE_ACCOUNT = "";
    public static String STUNE_PASSWORD = "";
    public static String CONTACT_URL = "";

    public static final String JUIKER_VERSION = "4.";

    public final static String USER_AGENT = "android;(%s);%s%s(%s);%s";

    public static String getAppVersion(Context ctx) {
	PackageManager manager = ctx.getPackageManager();
	String versionName = "";
	try {
	    PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
	    // Puts '4.' in front of the package versionName, so '2.1' becomes '4.2.1'; a package that
	    // cannot be found yields 'unknown'.
	    versionName = JUIKER_VERSION + info.versionName;
	} catch (NameNotFoundException e) {
	    versionName = "unknown";
	    e.printStackTrace();
	}
	return versionName;
    }


    private static String getPassword(Context ctx) {
	return API_PASSWORD;
    }


    private static String getAccount(Context ctx) {
	return API_ACCOUNT;
    }


    public static String createAuthorization(Context ctx) {
	// The header is 'Basic ' plus unwrapped Base64 of 'account:password'; getBytes here uses the
	// platform default charset.
	byte[] bytes = (getAccount(ctx) + ":" + getPassword(ctx)).getBytes();
	String headerAuth = "Basic ";
	byte[] encodeBuffer = Base64.encode(bytes, Base64.NO_WRAP);
	headerAuth += new String(encodeBuffer);
	return headerAuth;
    }


    private static String getIMApiAccount(Context ctx) {
	return JNISetting.getAuthorizationAccount(IM_API_ACCOUNT);
    }


    private static String getIMApiPassword(Context ctx) {
	return JNISetting.getAuthorizationPassword(IM_API_PASSWORD);
    }


    public static String createIMApiAuthorization(Context ctx) {
	byte[] bytes = (getIMApiAccount(ctx) + ":" + getIMApiPassword(ctx)).getBytes();
	String headerAuth = "Basic ";
	byte[] encodeBuffer = Base64.encode(bytes, Base64.NO_WRAP);
	headerAuth += new String(encodeBuffer);
	return headerAuth;
    }


    public static String getUserAgent(Context ctx) {
	String deviceID = "";
	// Build.DEVICE goes in only when no device ID is stored; otherwise the last field stays empty.
	if (Guava.Strings.isNullOrEmpty(JuikerAccount.getDeviceID())) {
	    deviceID += Build.DEVICE;
	}
	// Brand and version sit together with no separator. For example, release 9, brand X and
	// version 4.2.1 give 'android;(9);X4.2.1(0.5);' followed by the device part.
	String userAgent = String.format(USER_AGENT, Build.VERSION.RELEASE, JuikerAccount.getBrandID(),
		getAppVersion(ctx), "0.5", deviceID);
	return userAgent;
    }


    public static void setBaseUrl() {
	String apiUrl = JuikerAccount.getApiUrl();
	JKLog.d("Basic", "apiUrl : " + apiUrl);
	// With no API URL stored, returns before touching any field, so every earlier value stays in
	// place.
	if(Guava.Strings.isNullOrEmpty(apiUrl)){
	    return;
	}
	BASE_URL = apiUrl;
	API_ACCOUNT = JuikerAccount.getApiAccount();
	API_PASSWORD = JuikerAccount.getApiPassword();
	XMPP_SERVICE = JuikerAccount.getXMPPServer();
	IM_API = JuikerAccount.getXMPPApiServer();
	IM_API_ACCOUNT = JuikerAccount.getImApiAccount();
	IM_API_PASSWORD = JuikerAccount.getImApiPassword();
	STUNE_SERVER = JuikerAccount.getStuneApiServer();
	STUNE_ACCOUNT = JuikerAccount.getStuneApiAccount();
	STUNE_PASSWORD = JuikerAccount.getStuneApiPassword();
	CONTACT_URL = JuikerAccount.getContactApiUrl();
    }

}
