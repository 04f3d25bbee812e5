/*
 * Reports an item posting event from five execute arguments. The call is skipped if any of the
 * five is null, and the task always returns null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

public class TrackItemPostingTask extends YQLAsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        if (params[0] != null && params[1] != null && params[2] != null
                && params[3] != null && params[4] != null) {
            client.trackItemPosting(params[0].toString(), params[1].toString(), params[2].toString(),
                    params[3].toString(), params[4].toString());
        }
        return null;
    }
}
