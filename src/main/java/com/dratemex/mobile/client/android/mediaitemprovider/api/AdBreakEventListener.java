package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Receives the beacons an ads delegate fires while it plays a break.
 */
public interface AdBreakEventListener {
    void onBeacon(@NonNull String beaconName, @NonNull Map<String, Object> beaconParams);
}
