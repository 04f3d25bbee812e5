/*
 * Turns account sign-in and sign-out broadcasts into app-wide EventBus events. The cached active
 * account is refreshed before each sign-in or sign-out event is posted, so subscribers read the
 * new account.
 */
package com.yahoo.mobile.client.android.ecauction.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalAccountBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = LocalAccountBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("com.yahoo.android.account.signed.in")) {
            ECAccountUtils.refreshActiveAccount();
            EventBus.getDefault().post(new ECEventObject(
                    ECEventObject.EcEventType.ACTION_ACCOUNT_SIGNED_IN));
        } else if (intent.getAction().equals("com.yahoo.android.account.signed.out")) {
            // A missing extra gives -1, so only an explicit reason of 1 posts the switch event.
            // That event goes out before the refresh and before the signed-out event.
            final int signOutReason = intent.getIntExtra("signOutReason", -1);
            if (signOutReason == 1) {
                EventBus.getDefault().post(new ECEventObject(
                        ECEventObject.EcEventType.ACTION_ACCOUNT_SWITCH));
            }
            ECAccountUtils.refreshActiveAccount();
            EventBus.getDefault().post(new ECEventObject(
                    ECEventObject.EcEventType.ACTION_ACCOUNT_SIGNED_OUT));
        }
    }
}
