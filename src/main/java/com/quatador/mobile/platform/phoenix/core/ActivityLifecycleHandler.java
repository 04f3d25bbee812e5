/*
 * Remembers the most recently tracked activity through a weak reference, so it never keeps an
 * activity alive. getActivity returns null before anything is tracked or after the activity is
 * collected.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

class ActivityLifecycleHandler {

    private WeakReference<Activity> activityRef;

    @Nullable
    Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    void trackActivity(Activity activity) {
        setActivity(activity);
    }

    void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

}
