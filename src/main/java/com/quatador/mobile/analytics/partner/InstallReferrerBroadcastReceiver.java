/*
 * Handles the install referrer broadcast. It first hands the intent to each receiver class named
 * in its manifest meta-data under keys starting with "forward". It then stores the referrer in
 * private shared preferences, but only if none is stored yet. A newly saved value is announced by
 * an in-process local broadcast and recorded as a global analytics parameter. Intents lacking
 * extras or the referrer key, or arriving without a usable context, are ignored before any
 * forwarding happens.
 */
package com.quatador.mobile.analytics.partner;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.analytics.OathAnalytics;

import java.util.Set;

/**
 * {@code BroadcastReceiver} that receives the install referrer broadcast, forwards it to the
 * receivers listed in its meta-data and stores the referrer value.
 */
@Deprecated
public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    public static final String REFERRER_EXTRA = "referrer";

    private static final String logTag = InstallReferrerBroadcastReceiver.class.getSimpleName();

    private ActivityInfo receiverInfo;

    private void forwardToReceivers(Context context, Intent intent) {
        try {
            // Looks up this receiver's own manifest entry with its meta-data. A lookup failure
            // lands in the outer catch and skips forwarding.
            receiverInfo = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, getClass().getName()), PackageManager.GET_META_DATA);
            if (receiverInfo.metaData != null) {
                Set<String> metadataKeys = receiverInfo.metaData.keySet();
                for (String key : metadataKeys) {
                    // Receivers are visited in whatever order the Bundle's key set yields.
                    if (key.startsWith("forward")) {
                        String receiverClassName = receiverInfo.metaData.getString(key);
                        try {
                            // Each forwarded class needs a public no-argument constructor. A
                            // failure for one class is swallowed, and the loop moves on to the
                            // next.
                            BroadcastReceiver forward = (BroadcastReceiver)
                                    Class.forName(receiverClassName).newInstance();
                            forward.onReceive(context, intent);
                        } catch (Exception e) {}
                    }
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle googleReferrerBundle = intent.getExtras();
        if (googleReferrerBundle == null) {
            return;
        }

        if (!googleReferrerBundle.containsKey(REFERRER_EXTRA)) {
            return;
        }

        if (context == null || context.getApplicationContext() == null) {
            return;
        }

        // Forwarding runs before the stored-value check, so every qualifying broadcast is
        // forwarded, even after a referrer has been saved.
        forwardToReceivers(context, intent);

        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }

        // check to see if we already have stored a referral value
        if (!TextUtils.isEmpty(
                preferences.getString("INSTALL_REFERRER", null))) {
            // The first non-empty referrer wins, and later broadcasts never overwrite it.
            return;
        }

        // grab the referral value
        String referralValue = googleReferrerBundle.getString(REFERRER_EXTRA);
        if (TextUtils.isEmpty(referralValue)) {
            return;
        }

        // apply() updates the in-memory preferences at once but writes to disk asynchronously.
        preferences.edit().putString("INSTALL_REFERRER",
                referralValue).apply();

        // notify workers that the referral has been set
        Intent referrerReceivedIntent = new Intent();
        referrerReceivedIntent.setAction("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED");

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(context);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        localBroadcastManager.sendBroadcast(referrerReceivedIntent);

        // add the referral value to the global parameters list
        OathAnalytics.setGlobalParameter(REFERRER_EXTRA, referralValue);
    }
}
