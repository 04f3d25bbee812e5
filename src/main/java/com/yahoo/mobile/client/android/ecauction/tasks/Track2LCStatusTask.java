/*
 * Reports a status event from two execute arguments, both of which must be non-null, and returns
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class Track2LCStatusTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        client.track2LCStatus(params[0].toString(), params[1].toString());
        return null;
    }
}
