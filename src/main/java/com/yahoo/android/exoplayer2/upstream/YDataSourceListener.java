/*
 * Receives YOkHttpDataSource events: Lightray use or errors, X-ATLAS-MARKERS values, and
 * completed-request timing.
 */
package com.yahoo.android.exoplayer2.upstream;

import android.net.Uri;

public interface YDataSourceListener {

    void onLightrayEnabled(boolean isEnabled);
    void onLightrayError(String errorCode);
    void onAtlasMarkersChanged(String markers);
    void onNetworkRequestCompleted(Uri uri, long startTime, long loadDuration);
}
