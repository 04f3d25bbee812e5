package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * UserAgentProvider for Android app.
 * 
 */
public class DefaultUserAgentProvider implements IUserAgentProvider {

    /**
     * Computed once in the constructor and never changed afterwards.
     */
    private final String userAgent;

    public DefaultUserAgentProvider(Context ctx) {

        /*
         * Variables for building user agent string:
         */

        // package name
        String packageName = ctx.getPackageName();

        // app version
        String appVersion = "unknown";

        // os version
        String osVersion = null;

        // device ID
        String deviceID = null;

        // device brand
        String deviceBrand = null;

        // device model
        String deviceModel = null;

        // OS platform name
        String osPlatform = "Android";

        // screen dimensions
        int screenWidthPixels = -1;
        int screenHeightPixels = -1;

        // physical screen size
        double screenSizeInches = 0;

        /*
         * Get the app version to include in the user agent string:
         */

        // Android app specific
        PackageManager pm = ctx.getPackageManager();
        // Without a PackageManager, appVersion is null and is appended as the text "null".
        if (pm != null) {
            try {
                PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                // versionName can itself be null, which also ends up as "null" in the string.
                appVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Keep "unknown" as the appVersion.
            } catch (RuntimeException e) {
                // Binder failures while querying the package manager are tolerated.
                if (e.getCause() instanceof DeadObjectException
                        || e.getCause() instanceof TransactionTooLargeException) {
                    /*
                     * We just need to keep "unknown" for the appVersion.
                     */
                } else {
                    throw e;
                }
            }
        } else {
            appVersion = null;
        }

        /*
         * Get the OS version to include in the user agent string:
         */

        osVersion = Build.VERSION.RELEASE;

        /*
         * Get the device ID to include in the user agent string:
         */

        deviceID = Build.ID;

        /*
         * Get the device brand to include in the user agent string:
         */

        deviceBrand = Build.DEVICE;

        /*
         * Get the device model to include in the user agent string:
         */

        deviceModel = Build.MODEL;

        /*
         * Get the screen dimensions to include in the user agent string:
         */

        WindowManager wm =
                (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager or display, the string reports -1 for both dimensions and 0.0
        // inches.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {

                // pixels
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                screenHeightPixels = displayMetrics.heightPixels;
                screenWidthPixels = displayMetrics.widthPixels;

                // inches
                screenSizeInches =
                        Math.round(Math
                                .sqrt(Math.pow(screenWidthPixels
                                        / displayMetrics.xdpi, 2)
                                        + Math.pow(screenHeightPixels
                                                / displayMetrics.ydpi, 2))
                                * 100.0) / 100.0;

                // The swap runs after the diagonal is computed, so the size is unaffected. The
                // height/width pair is reported the same way in either orientation.
                if (screenWidthPixels > screenHeightPixels) {
                    // Height must always be larger.
                    int tmp = screenWidthPixels;
                    screenWidthPixels = screenHeightPixels;
                    screenHeightPixels = tmp;
                }
            }
        }

        /*
         * Build the user agent string:
         */

        StringBuilder sb = new StringBuilder(128); // Best guess at size without
                                                   // factoring in
                                                   // non-English version
                                                   // numbers
        // product token
        sb.append("YMobile/1.0");

        // Example result: "YMobile/1.0 (pkg/1.2; Android/13; ID; device; maker; model; 4.59;
        // 1920x1080;)".
        sb.append(" (");

        // Android app specific
        // This is written in the following format: "(appName/appVersion; <OS
        // name>/<OS version>; deviceID; deviceBrand; deviceManufacturer; deviceModel; screenSizeInches; <screen height>x<screen width>;)"

        // app
        sb.append(packageName);
        sb.append('/');
        sb.append(appVersion);

        sb.append("; ");
        // OS
        sb.append(osPlatform);
        sb.append('/');
        sb.append(osVersion);

        // device ID
        sb.append("; ");
        sb.append(deviceID);

        // device brand
        sb.append("; ");
        // deviceBrand holds Build.DEVICE.
        sb.append(deviceBrand);
        
        // device manufacturer
        sb.append("; ");
        sb.append(Build.MANUFACTURER);

        // device model
        sb.append("; ");
        sb.append(deviceModel);
        
        // screen size
        sb.append("; ");
        // A double, so it prints as, for example, "4.59", or "0.0" when no display was read.
        sb.append(screenSizeInches);

        // screen dimensions
        sb.append("; ");
        sb.append(screenHeightPixels);
        sb.append('x');
        sb.append(screenWidthPixels);

        sb.append(";)");
        userAgent = sb.toString();
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }
}
