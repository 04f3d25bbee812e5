/*
 * Registers listeners for config pushes when it is constructed, and keeps no state. Each filter
 * follows the payload's meta field and then its topic field, and passes on only messages whose
 * value equals TOPIC. The FCM filter is added to the FCM module. An equal ADM filter is added only
 * when the device maker is Amazon, compared without regard to case.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.os.Build;

import com.quatador.mobile.shadowfax.adm.ADMNotificationListenerConfig;
import com.quatador.mobile.shadowfax.adm.ShadowfaxADM;
import com.quatador.mobile.shadowfax.adm.ShadowfaxADMNotificationFilter;
import com.quatador.mobile.shadowfax.fcm.FCMNotificationListenerConfig;
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCM;
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter;

/**
 * Subscribes the config manager to the pushes about config (topic "yconfig"): through FCM, and
 * through ADM on Amazon devices.
 */
class Notifications {
    /**
     * Both filters compare this with the value at meta.topic in the payload.
     */
    private static final String TOPIC = "yconfig";

    Notifications(Context context, ShadowfaxFCMNotificationFilter.INotificationListener fcmListener,
                  ShadowfaxADMNotificationFilter.INotificationListener admListener) {
        ShadowfaxFCMNotificationFilter fcmFilter = new ShadowfaxFCMNotificationFilter()
                .withNextPath("meta").withNextPath("topic").withEqual(TOPIC);
        fcmFilter.setNotificationListener(fcmListener);
        ShadowfaxFCM.getInstance(context).createNotificationModule(
                new FCMNotificationListenerConfig.Builder().addNotificationFilter(fcmFilter).build());

        // Devices from other makers get FCM only, and admListener is not attached on them.
        if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            ShadowfaxADMNotificationFilter admFilter = new ShadowfaxADMNotificationFilter()
                    .withNextPath("meta").withNextPath("topic").withEqual(TOPIC);
            admFilter.setNotificationListener(admListener);
            ShadowfaxADM.getInstance(context).createNotificationModule(
                    new ADMNotificationListenerConfig.Builder().addNotificationFilter(admFilter).build());
        }
    }
}
