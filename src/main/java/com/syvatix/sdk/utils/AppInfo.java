/*
 * Builds user-agent strings from the app's version name, device and OS details, and the brand ID
 * held by LTCredentialManager.
 */
package com.syvatix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.syvatix.sdk.init.LTCredentialManager;

public class AppInfo {

    public static final String SIP_USER_AGENT = "Juiker_%s_%s_android_%s_%s";
    public static final String USER_AGENT = "android;(%s);%s%s(%s);%s";

    public static String getAppVersion(Context context) {
        String version;

        try {
            String appPackageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
            version = pInfo.versionName;
        } catch (Exception exp) {
            exp.printStackTrace();
            // Any lookup failure gives the placeholder "unknown" instead of throwing, so both
            // agent strings can still be built.
            version = "unknown";
        }
        return version;
    }

    public static String getSipUserAgent(Context context) {
        // Underscores in the device name become spaces here, unlike getUserAgent, which passes it
        // unchanged.
        return String.format(SIP_USER_AGENT,
                getAppVersion(context),
                "5.3.103",
                Build.VERSION.RELEASE,
                Build.DEVICE.replace("_", " "));
    }

    public static String getUserAgent(Context context) {
        // The app version and the fixed string fill adjacent %s slots, so they appear joined with
        // no separator.
        return String.format(USER_AGENT,
                Build.VERSION.RELEASE,
                LTCredentialManager.INSTANCE.getCredentials().getBrandID(),
                AppInfo.getAppVersion(context),
                "5.3.103",
                Build.DEVICE);
    }
}
