/*
 * Wraps one named AlarmManager wake-up alarm that delivers to this same receiver. resetAlarm
 * registers the receiver once, then cancels and reschedules a broadcast whose action carries the
 * alarm name; onReceive runs the callback. stopAlarm cancels a pending alarm and unregisters the
 * receiver, and a later resetAlarm registers it again.
 */
package com.yahoo.platform.mobile.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * This class implements Alarm broadcast, every alarm should have an unique name, use resetAlarm to
 * trigger the alarm and stopAlarm to stop the alarm, the callback object will be called onAlarm
 * method when the alarm fires.
 */

public class SNPAlarm extends BroadcastReceiver {

    private static final String TAG = "SNPAlarm";

    private static final String ACTION_SNP_ALARM = "com.yahoo.snp.android.snp.alarm";

    private AlarmManager mAlarmManager;
    private Context mContext;
    private SNPAlarmCallback mCallback;
    /**
     * True while an alarm is scheduled and not yet delivered, so stopAlarm can skip cancelling
     * when nothing is pending.
     */
    private boolean mIsFired = false;
    private String mName;
    private boolean mHasRegisterReceiver = false;

    public SNPAlarm(Context context, AlarmManager alarmManager, SNPAlarmCallback callback,
            String name) {
        mAlarmManager = alarmManager;
        mContext = context;
        mCallback = callback;
        mName = name;
    }

    public void resetAlarm(long time) {
        if (Log.sLevel <= 4) {
            Log.i(TAG, "resetAlarm() - name: " + mName + ", time : " + time);
        }
        synchronized (this) {
            if (!mHasRegisterReceiver) {
                // Appending the name to the action keeps alarms with different names from reaching
                // each other's receivers.
                IntentFilter filter1 = new IntentFilter(ACTION_SNP_ALARM + mName);
                mContext.registerReceiver(this, filter1);
                mHasRegisterReceiver = true;
            }
        }
        Intent intent = new Intent(ACTION_SNP_ALARM + mName);
        // Request code 0 and an identical intent resolve to the same PendingIntent each time,
        // which is what lets cancel find the earlier alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        mAlarmManager.cancel(alarmIntent);
        // The delay is relative to wall-clock time now, and RTC_WAKEUP wakes the device when it
        // fires.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
        mIsFired = true;
    }

    public void stopAlarm() {
        if (Log.sLevel <= 4) {
            Log.i(TAG, "stopAlarm() - name : " + mName + ", mIsFired : " + mIsFired);
        }
        if (mIsFired) {
            Intent intent = new Intent(ACTION_SNP_ALARM + mName);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            mAlarmManager.cancel(alarmIntent);
            mIsFired = false;
        }

        // Guarded by the same lock as registration, so the receiver is unregistered only once even
        // if stopAlarm is called repeatedly.
        synchronized (this) {
            if (mHasRegisterReceiver) {
                mContext.unregisterReceiver(this);
                mHasRegisterReceiver = false;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Log.sLevel <= 4) {
            Log.i(TAG, "onReceive() - SNPAlarm");
        }

        // Clears the pending flag only after the callback returns, so a resetAlarm made inside the
        // callback leaves it false.
        mCallback.onAlarm();
        mIsFired = false;
        if (Log.sLevel <= 4) {
            Log.i(TAG, "onReceive() - SNPAlarm leave");
        }
    }

    public interface SNPAlarmCallback {
        void onAlarm();
    }
}
