/*
 * Tracks whether the device has a network connection and whether it is locked, using system
 * broadcasts, and reports changes to a listener. The constructor samples connectivity once.
 * onReceive then updates the cached state from connectivity, screen-off, screen-on and
 * user-present broadcasts, while isNetworkConnectionAvailableNow queries the system directly.
 * Network changes are forwarded on every broadcast, but lock changes only when the state flips.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

public class NotificationReceiver extends BroadcastReceiver
{
    /**
     * Cached connection state; isNetworkConnectionAvailable reads it, and it serves as the
     * fallback when a live query throws.
     */
    private boolean mIsConnected = false;
    private NotificationListener mListener = null;
    private String mName = null;
    private boolean mIsPhoneLocked = false;

    public NotificationReceiver(String name, Context context, NotificationListener listener)
    {
        mListener = listener;
        mName = name;
        // If the query throws here, the fallback is the field's initial false.
        mIsConnected = isNetworkConnectionAvailableNow(context);
    }

    public boolean isNetworkConnectionAvailable()
    {
        return mIsConnected;
    }

    public boolean isNetworkConnectionAvailableNow(Context ctxt)
    {
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager)ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service or no active network counts as disconnected.
            if (connectivity == null)
                return false;
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return (networkInfo != null) && (networkInfo.isConnected());
        }
        catch (Exception e)
        {
            YLog.w("videoadsdk_", "YNotificationReceiver:isNetworkConnectionAvailableNow: Following exception occured while getting current network state:", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
        // Reached only when the query threw; returns the last cached state.
        return this.mIsConnected;
    }

    public boolean isPhoneLocked()
    {
        return mIsPhoneLocked;
    }

    public void onReceive(Context ctxt, Intent intent)
    {
        try
        {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
            {
                YLog.v("videoadsdk_", mName + ": Network state change received", Constants.LogSensitivity.WHOLE_WORLD);
                // A noConnectivity extra marks the device offline without querying the system;
                // every change is forwarded to the listener.
                if (intent.getBooleanExtra("noConnectivity", false))
                {
                    mIsConnected = false;
                    if (mListener != null)
                        mListener.onNetworkStateChanged(mIsConnected);
                }
                else
                {
                    mIsConnected = isNetworkConnectionAvailableNow(ctxt);
                    if (mListener != null)
                        mListener.onNetworkStateChanged(mIsConnected);
                }
                YLog.v("videoadsdk_", mName + ": Current network state is " + mIsConnected, Constants.LogSensitivity.WHOLE_WORLD);
            }
            // Screen-off is taken as locked without asking the keyguard; with no listener set,
            // lock broadcasts are ignored and the cached lock state does not change.
            if (("android.intent.action.SCREEN_OFF".equals(intent.getAction())) && (mListener != null))
            {
                YLog.v("videoadsdk_", mName + ": Phone lock state change received: Current state:" + "LOCKED", Constants.LogSensitivity.WHOLE_WORLD);
                if (!mIsPhoneLocked)
                {
                    mIsPhoneLocked = true;
                    if (mListener != null)
                        mListener.onPhoneLockStateChanged(mIsPhoneLocked);
                }
            }
            if ((("android.intent.action.SCREEN_ON".equals(intent.getAction())) || ("android.intent.action.USER_PRESENT".equals(intent.getAction()))) && (mListener != null))
            {
                // Screen-on does not mean unlocked, so the keyguard is asked. For example,
                // screen-on at the lock screen reports locked and, if already locked, notifies
                // nothing, while the later user-present broadcast reports unlocked.
                KeyguardManager km = (KeyguardManager)ctxt.getSystemService(Context.KEYGUARD_SERVICE);
                boolean isPhoneLocked = km.inKeyguardRestrictedInputMode();
                YLog.v("videoadsdk_", mName + ": Phone lock state change received: Current state:" + (isPhoneLocked ? "LOCKED" : "UNLOCKED"), Constants.LogSensitivity.WHOLE_WORLD);
                if (mIsPhoneLocked != isPhoneLocked)
                {
                    mIsPhoneLocked = isPhoneLocked;
                    mListener.onPhoneLockStateChanged(mIsPhoneLocked);
                }
            }
        }
        catch (Exception e)
        {
            // An exception from any branch, such as a missing system service, is logged and
            // swallowed so it does not propagate out of onReceive.
            YLog.w("videoadsdk_", mName + ": Following exception occured while receiving the BroadCast!!!", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
    }
}
