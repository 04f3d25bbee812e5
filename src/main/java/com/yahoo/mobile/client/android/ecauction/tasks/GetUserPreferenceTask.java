/*
 * Reads the stored preferences for one user id through the singleton client. It extends
 * ECAsyncTask and returns the result unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetUserPreferenceTask extends ECAsyncTask {

    private String userId;

    public GetUserPreferenceTask(Handler handler, int taskId, String userId) {
        super(handler, taskId);
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().getUserPereference(userId);
    }

}
