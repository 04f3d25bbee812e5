package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the SecurityManager while app lock is active. When the screen turns off, the last
 * activity time is dropped, so the next resume asks for the unlock whatever the timeout.
 */
public class ScreenLockBroadcastReceiver extends BroadcastReceiver {
    private final SecurityManager securityManager;

    public ScreenLockBroadcastReceiver(SecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && securityManager.isLockActive()) {
            securityManager.prefs.edit().remove("allts").apply();
        }
    }
}
