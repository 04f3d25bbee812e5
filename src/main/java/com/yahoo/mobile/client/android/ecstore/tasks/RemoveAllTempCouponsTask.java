/*
 * Deletes every coupon from the temporary database on the background thread. It returns the
 * Throwable instead of throwing, so the result is null on success and the caught error otherwise.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

public class RemoveAllTempCouponsTask extends ECAsyncTask<Void, Void, Throwable> {
    public RemoveAllTempCouponsTask() {}

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            ECStoreApplication.getTempDatabase().couponDao().removeAllCoupons();
            return null;

        } catch ( Throwable e ) {
            e.printStackTrace();
            return e;
        }
    }
}
