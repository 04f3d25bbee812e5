/*
 * Fetches the badge data for one user id through the client's getUserECBadge and returns the
 * result unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetUserBadgeTask extends YQLAsyncTask {

    private final String userId;

    public GetUserBadgeTask(Handler handler, int taskId, String userId) {
        super(handler, taskId);
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getUserECBadge(userId);
    }

}
