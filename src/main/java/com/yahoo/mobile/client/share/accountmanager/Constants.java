/*
 * Shared constants for the account code: the cookie separator, the account type and permission
 * strings read from resources, the user-data keys of the older account library, and storage keys
 * built from the package name. The key fields stay null until init runs, which sets each to "v2",
 * the package name and a suffix.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.account.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    /**
     * AccountUtils.parseCookie turns this into the split pattern ";".
     */
    public static final Character SEPARATOR       = ';';

    @Retention(RetentionPolicy.SOURCE)
    public @interface FetchCredentialsReason {}

    //Account type for the yahoo authenticator
    private static final int accountTypeResId = R.string.ACCOUNT_TYPE_FOR_AUTHENTICATOR;
    /**
     * Read from resources on each call, so it follows the app's configured value.
     */
    public static String getAccountType(final Context pContext) {
        return pContext.getString(accountTypeResId);
    }

    //Among Yahoo app permission string
    private static final int permissionResId = R.string.AMONG_YAHOO_APP_PERMISSION;
    public static String getPermissionString(final Context pContext) {
        return pContext.getString(permissionResId);
    }



    // Account user data of the older account library: the raw cookie JSON of the credentials
    // response and the login secret (TOTP seed).
    public static final String USERDATA_KEY_COOKIE_JSON = "v2_cookies";
    public static final String USERDATA_KEY_LOGIN_SECRET = "v2_secret";

    public static String appIdsKey;
    public static String yahooCookieKey;
    public static String tcKey;
    public static String tceKey;
    public static String sslcKey;
    public static String acKey;
    public static String tcrKey;
    public static String crKey;
    public static String scrKey;
    public static String enabledKey;
    public static String acprKey;
    public static String acdeKey;
    public static String apprKey;

    /** Builds the package-specific storage keys. */
    public static final void init(Context pContext) {
        final String myPkgName = pContext.getPackageName();
        // No underscore follows "v2" here, unlike the other keys; e.g. package "com.example.app"
        // gives "v2com.example.app_appids" but tcKey "v2_com.example.app_tc".
        appIdsKey = "v2" + myPkgName + "_appids";
        yahooCookieKey = "v2_" + myPkgName + "_yc";
        tcKey = "v2_" + myPkgName + "_tc";
        tceKey = "v2_" + myPkgName + "_tce";
        sslcKey = "v2_" + myPkgName + "_sslc";
        acKey = "v2_" + myPkgName + "_ac";
        tcrKey = "v2_" + myPkgName + "_tcr";
        crKey = "v2_" + myPkgName + "_cr";
        scrKey = "v2_" + myPkgName + "_scr";
        enabledKey = "v2_" + myPkgName + "_enabled";
        acprKey = "v2_" + myPkgName + "_acpr";
        acdeKey = "v2_" + myPkgName + "_acde";
        apprKey = "v2_" + myPkgName + "_appr";
    }

}
