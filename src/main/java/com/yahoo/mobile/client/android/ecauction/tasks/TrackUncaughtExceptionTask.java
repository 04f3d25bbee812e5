/*
 * Has the shared client report an uncaught exception; it takes no arguments and returns null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackUncaughtExceptionTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        client.trackUncaughtException();
        return null;
    }
}
