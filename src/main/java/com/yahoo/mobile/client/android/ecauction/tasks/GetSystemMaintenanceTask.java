/*
 * Fetches the system maintenance schedule. It takes no request arguments and extends ECAsyncTask
 * rather than YQLAsyncTask.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.Handler;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;

public class GetSystemMaintenanceTask extends ECAsyncTask {

    public GetSystemMaintenanceTask(Handler handler, int taskId) {
        super(handler, taskId);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ECAuctionClient.getInstance().getSystemMaintenanceSchedule();
    }

}
