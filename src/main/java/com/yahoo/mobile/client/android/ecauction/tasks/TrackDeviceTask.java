/*
 * Logs the signed-in user's device details through the shared client and returns whether the
 * insert succeeded. The activity is held weakly and is used only for its content resolver, to read
 * the Android ID. Nothing is sent, and the result is false, when no one is logged in, the activity
 * has been collected, or there is no active account.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECYDHTData;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.lang.ref.WeakReference;

public class TrackDeviceTask extends YQLAsyncTask {

    private WeakReference<Activity> activityRef;

    @Override
    protected Object doInBackground(Object[] params) {
        boolean result = false;
        if (ECAccountUtils.isLogin() && activityRef.get() != null) {
            ECYDHTData ydhtData = new ECYDHTData();
            IAccount account = ECAccountUtils.getActiveAccount();
            if (account != null) {
                ydhtData.setYuid(account.getDisplayName());
                ydhtData.setOsVersion(Build.VERSION.RELEASE);
                ydhtData.setDeviceBrand(Build.MANUFACTURER);
                ydhtData.setDeviceModel(Build.MODEL);
                String androidId = Settings.Secure.getString(activityRef.get().getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null or empty Android ID is sent as "".
                ydhtData.setIdentifer(TextUtils.isEmpty(androidId) ? "" : androidId);
                // The start time is in whole seconds since the epoch.
                ydhtData.setSessionStartDate(System.currentTimeMillis() / 1000);

                result = client.insertYDHTLog(ydhtData);
            }
        }

        // The reference is cleared on every path, so after it runs the task no longer points to
        // the activity.
        activityRef.clear();
        return result;
    }

    public TrackDeviceTask(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }
}
