/*
 * Reports an add-to-cart event from four execute arguments. If any of them is null the call is
 * skipped, and the task always returns null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackAddToCartTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        if (params[0] != null && params[1] != null && params[2] != null
                && params[3] != null) {
            client.trackAddToCart(params[0].toString(), params[1].toString(),
                    params[2].toString(), params[3].toString());
        }
        return null;
    }
}
