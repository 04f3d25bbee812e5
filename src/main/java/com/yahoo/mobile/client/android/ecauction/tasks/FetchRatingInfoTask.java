/*
 * Loads rating information for one user through ECAuctionClient.getInstance() rather than an
 * inherited client field, and returns the client's result unchanged; the user id comes from the
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class FetchRatingInfoTask extends ECAsyncTask {
    private String userId;

    @Override
    protected Object doInBackground(Object... params) {
        return ECAuctionClient.getInstance().getRatingInfo(userId);
    }

    public FetchRatingInfoTask(Handler handler, int requestCode, String userId) {
        super(handler, requestCode);
        this.userId = userId;
    }
}
