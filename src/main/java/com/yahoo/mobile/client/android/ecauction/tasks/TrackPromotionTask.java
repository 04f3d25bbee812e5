/*
 * Reports a promotion event from two execute arguments, skipping the call when either is null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackPromotionTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        if (params[0] != null && params[1] != null) {
            client.trackPromotion(params[0].toString(), params[1].toString());
        }
        return null;
    }
}
