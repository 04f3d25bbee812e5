/*
 * Stores one preference key/value pair for the user through the singleton client and returns its
 * result. It extends ECAsyncTask.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class InsertUserPreferenceTask extends ECAsyncTask {

    private String preferenceKey;

    private String preferenceValue;

    public InsertUserPreferenceTask(Handler handler, int taskId, String preferenceKey, String preferenceValue) {
        super(handler, taskId);
        this.preferenceKey = preferenceKey;
        this.preferenceValue = preferenceValue;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().insertUserPreference(preferenceKey, preferenceValue);
    }

}
