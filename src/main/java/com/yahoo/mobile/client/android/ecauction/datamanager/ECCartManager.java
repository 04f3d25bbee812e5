/*
 * A process-wide, lazily created holder for the most recent cart count. It fetches nothing, and
 * the value is null until set or after clearData.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import com.yahoo.mobile.client.android.ecauction.models.ECCartCount;

public class ECCartManager {
    private volatile static ECCartManager sInstance = null;

    private ECCartCount mCartCount;

    /**
     * Double-checked locking on the volatile field creates a single instance.
     */
    public static ECCartManager getInstance() {

        if (sInstance == null) {
            synchronized (ECCartManager.class) {
                if (sInstance == null) {
                    sInstance = new ECCartManager();
                }
            }
        }

        return sInstance;
    }

    public void clearData() {
        mCartCount = null;
    }

    public ECCartCount getCartCount() {
        return mCartCount;
    }

    public void setCartCount(ECCartCount mCartCount) {
        this.mCartCount = mCartCount;
    }
}
