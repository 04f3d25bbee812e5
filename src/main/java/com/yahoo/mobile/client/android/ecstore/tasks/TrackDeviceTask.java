/*
 * Sends a device log through the inherited client in the background and returns the client's
 * Boolean result.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class TrackDeviceTask extends ECAsyncTask<Void, Void, Boolean> {
    public TrackDeviceTask() {
        super();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return client.insertYDHTLog();
    }
}
