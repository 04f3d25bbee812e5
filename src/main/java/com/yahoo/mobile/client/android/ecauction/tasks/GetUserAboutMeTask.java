/*
 * Fetches the about-me data for one user id through the inherited client and returns the result
 * unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

public class GetUserAboutMeTask extends YQLAsyncTask {
    private String userId;

    public GetUserAboutMeTask(Handler handler, int taskId, String userId) {
        super(handler, taskId);
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return client.getUserAboutMe(userId);
    }

}
