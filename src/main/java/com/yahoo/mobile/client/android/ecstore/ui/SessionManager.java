/*
 * Detects a warm start, meaning an activity resumes at least one second after the last recorded
 * pause, and notifies the registered listeners. Activities call notifyActivityPause and
 * notifyActivityResume from their lifecycle. The pause time is the only state between those calls,
 * kept in one lazily created instance.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Session Manager provides an event trigger when app entered warm start.
 */
public class SessionManager {

    public interface OnWarmStartListener {
        void onWarmStart();
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SessionManager sInst;

    /**
     * A set, so adding the same listener twice registers it once.
     */
    private final Set<OnWarmStartListener> mListeners = new HashSet<>();

    /**
     * Null means no pause is pending; it is cleared only after a dispatch.
     */
    private Long mLastActivityPauseTime;

    public static SessionManager getInstance() {
        if (sInst == null) {
            synchronized (SessionManager.class) {
                if (sInst == null) {
                    sInst =  new SessionManager();
                }
            }
        }
        return sInst;
    }

    public void addOnWarmStartListener(OnWarmStartListener listener) {
        mListeners.add(listener);
    }

    public void notifyActivityPause() {
        mLastActivityPauseTime = System.currentTimeMillis();
    }

    public void notifyActivityResume() {
        if (mLastActivityPauseTime == null) {
            return;
        }

        long timeDiffMs = System.currentTimeMillis() - mLastActivityPauseTime;
        // A resume 800 ms after the pause does nothing and keeps the pause time; a resume 1500 ms
        // after it fires.
        if (timeDiffMs >= 1000L) {
            dispatchWarmStartEvent();
            mLastActivityPauseTime = null;
        }
    }

    public void removeOnWarmStartListener(OnWarmStartListener listener) {
        mListeners.remove(listener);
    }

    private void dispatchWarmStartEvent() {
        for (OnWarmStartListener listener : mListeners) {
            listener.onWarmStart();
        }
    }
}
