/*
 * Reports a video DRM error from the first execute argument, skipping the call when it is null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackTumblrVideoDRMErrorTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        if (params[0] != null) {
            client.trackTumblrVideoDRMError(params[0].toString());
        }
        return null;
    }
}
