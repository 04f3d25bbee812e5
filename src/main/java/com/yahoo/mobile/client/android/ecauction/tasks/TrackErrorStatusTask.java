/*
 * Reports an error status event through the shared client without returning a result to a handler.
 * The constructor replaces each null string with "", so only extras can reach trackErrorStatus as
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import org.json.JSONObject;

public class TrackErrorStatusTask extends YQLAsyncTask {
    /**
     * These fields are package-private, so other classes in this package can change them before
     * the task runs.
     */
    String pageName;
    String errorType;
    String errorCode;
    String errorMessage;
    String source;
    JSONObject extras;

    @Override
    protected Object doInBackground(Object[] params) {
        client.trackErrorStatus(pageName, errorType, errorCode, errorMessage, source, extras);
        return null;
    }

    public TrackErrorStatusTask(String pageName, String errorType, String errorCode,
                                String errorMessage, String source, JSONObject extras) {
        this.pageName = pageName == null ? "" : pageName;
        this.errorType = errorType == null ? "" : errorType;
        this.errorCode = errorCode == null ? "" : errorCode;
        this.errorMessage = errorMessage == null ? "" : errorMessage;
        this.source = source == null ? "" : source;
        this.extras = extras;
    }
}
