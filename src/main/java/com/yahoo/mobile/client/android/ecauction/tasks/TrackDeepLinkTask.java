/*
 * Reports a deep-link event from two execute arguments, skipping the call if either is null; the
 * task always returns null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackDeepLinkTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        if (params[0] != null && params[1] != null) {
            client.trackDeepLink(params[0].toString(), params[1].toString());
        }
        return null;
    }
}
