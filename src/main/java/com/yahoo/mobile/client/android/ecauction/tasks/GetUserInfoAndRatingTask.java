/*
 * Fetches a user's info and rating in one client call for the given id and returns the result
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetUserInfoAndRatingTask extends YQLAsyncTask {

    private String userId;

    public GetUserInfoAndRatingTask(Handler handler, int taskId, String userId) {
        super(handler, taskId);
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getUserInfoAndRating(userId);
    }

}
