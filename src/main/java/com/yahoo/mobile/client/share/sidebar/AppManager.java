package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;

import com.yahoo.android.storedetect.AppStore;

public class AppManager {
    public final Context context;
    public OnAppClickListener listener;

    public AppStore appProvider;

    public AppManager(Context context, OnAppClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @return true if the given package has a launch intent on the device, or
     *         false otherwise
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Uses the launch intent, so an installed package with no launcher activity reports false.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
