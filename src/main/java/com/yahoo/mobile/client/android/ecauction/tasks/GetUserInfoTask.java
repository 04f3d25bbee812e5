/*
 * Fetches user info for one id through the ECAuctionClient singleton. It extends ECAsyncTask
 * rather than YQLAsyncTask.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetUserInfoTask extends ECAsyncTask {
    private String userId;

    public GetUserInfoTask(Handler handler, int taskId, String userId) {
        super(handler, taskId);
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().getUserInfo(userId);
    }

}
