/*
 * Groups the completion callbacks the analytics client's internal parts use to report results.
 */
package com.yahoo.uda.yi13n.internal;

import org.json.JSONObject;

/**
 * Callbacks between the parts of the analytics client. Status 0 means success.
 */
public interface Callback {
    interface ForceRefreshCallback {
        void onCompleted(int code);
    }

    interface TMForceRefreshCallback {
        /**
         * Reports two codes, one for the request and one for the response.
         */
        void onCompleted(int requestCode, int responseCode);
    }

    interface FlushCallback {
        void onCompleted(int status);
    }

    interface FileContentReadCallback {
        void onCompleted(int statusCode, JSONObject content);
    }

    interface FileContentWriteCallback {
        void onCompleted(int status);
    }

    interface LocationDataForceOverrideCallback {
        /**
         * LocationDataProvider passes -1 when no location was given, together with the location it
         * held before, which may be null.
         */
        void onCompleted(int code, LocationData data);
    }
}
