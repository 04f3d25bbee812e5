/*
 * Lazily creates a stateless singleton with double-checked locking on a volatile field; destroy
 * drops it, so the next getInstance builds a new one.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

public class LivePipManager {

    private static final String TAG = "LivePipManager";

    private static volatile LivePipManager mInstance;

    private LivePipManager() {
    }

    public static LivePipManager getInstance() {
        if (mInstance == null) {
            synchronized (LivePipManager.class) {
                if (mInstance == null) {
                    mInstance = new LivePipManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void destroy() {
        mInstance = null;
    }
}
