/*
 * Reads the device's advertising identifiers and ad-tracking limit inside an actor task and hands
 * them to a callback. forceRefresh queues loadAdInfo and reports status 0 with the Google Play
 * services advertising id, an id from the device's secure settings on the manufacturer checked in
 * loadAdInfo, and the limit flag. loadAdInfo catches the failures of each lookup, so a failure
 * shows up as an empty id or a null limit rather than an error.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.YAdInfo;
import com.yahoo.data.bcookieprovider.util.Utils;

public class GooglePlayWrapper extends Actor {

    protected static final String NA = "NA";
    private Context appContext;

    public GooglePlayWrapper (QueueBase queue, Context context) {
        super("GooglePlayWrapper actor", queue);
        appContext = context.getApplicationContext();
    }

    private YAdInfo loadAdInfo() {
        // G advertising id
        String advId = "";

        // limit ad tracking
        Boolean optOut = null;

        // Built with placeholder values; all three fields are overwritten at the end, so the
        // constructor arguments never reach the caller.
        YAdInfo adInfo = new YAdInfo("", "", null);
        // false survives when Google Play services is unavailable, so such a device reports the
        // limit as off rather than unknown, unless the manufacturer branch below replaces it.
        optOut = false; // initialize limit ad tracking to false first
        try {
            AdvertisingIdClient.Info adInfoFromGms = null;
            // Check if Google Play Service is available or not
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(appContext) == 0) {
                try {
                    Logger.d("BCookieProvider","Try to refresh google play advertiser id");
                    // This call must not run on the main thread; here it runs only inside
                    // forceRefresh's actor task.
                    adInfoFromGms = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                } catch (Exception e) {
                    Logger.e("BCookieProvider","GP refresh encountered exception : " + e.toString());
                }
                if(adInfoFromGms != null){
                    try {
                        advId = adInfoFromGms.getId();
                    } catch (Throwable th) {
                        advId = "";
                        Logger.e("BCookieProvider","Advertiser id retrieval encountered exception : " + th.toString());
                    }
                    try {
                        optOut = adInfoFromGms.isLimitAdTrackingEnabled();
                    } catch (Throwable th) {
                        optOut = null;
                        Logger.e("BCookieProvider","Limit ad tracking retrieval encountered exception : " + th.toString());
                    }
                } else {
                    // Services present but no info returned: the limit becomes unknown (null), not
                    // false.
                    optOut = null;
                }
            }
        } catch (Throwable th) {
            // any failure around Google Play services leaves no advertiser id and an unknown ad tracking limit
            advId = "";
            optOut = null;
        }
        // Normalizes the Google Play id so an empty result is always the literal "".
        if (Utils.isEmpty(advId)) {
            advId = "";
        }
        String amazonFireAdvertiserId = "";
        // amazon advertising id
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER) && appContext.getContentResolver() != null) {
            // on Amazon devices the limit ad tracking only comes from the device settings
            optOut = null;
            try {
                amazonFireAdvertiserId = Settings.Secure.getString(appContext.getContentResolver(), "advertising_id");
            } catch (Throwable e) {
            }
            try {
                // getInt without a default throws when the setting is absent, which leaves optOut
                // null; a readable 1 gives true and 0 gives false.
                optOut = Settings.Secure.getInt(appContext.getContentResolver(), "limit_ad_tracking") != 0;
            } catch (Throwable e) {
            }
        }
        if (Utils.isEmpty(amazonFireAdvertiserId)) {
            amazonFireAdvertiserId = "";
        }
        adInfo.mAdvertiserId = advId;
        adInfo.mAmazonAdvertiserId = amazonFireAdvertiserId;
        adInfo.mLimitAdTracking = optOut;
        return adInfo;
    }

    protected void forceRefresh(final InternalCallback.GPForceRefreshCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // With a null callback nothing is loaded at all; with one, the status is 0 in
                // every case, and failures show only in the values.
                if (callback != null) {
                    YAdInfo adInfo = loadAdInfo();
                    callback.onCompleted(0, adInfo.mAdvertiserId, adInfo.mAmazonAdvertiserId, adInfo.mLimitAdTracking);
                }
            }
        });
    }
}
