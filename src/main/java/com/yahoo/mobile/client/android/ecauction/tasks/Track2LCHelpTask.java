/*
 * Reports one help event through the shared client; the caller must pass a non-null first
 * argument.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class Track2LCHelpTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        client.track2LCHelp(params[0].toString());
        return null;
    }
}
