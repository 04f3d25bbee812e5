package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;

import java.util.Map;

/**
 * Turns ad-break beacons into telemetry events logged through the player, tagged with the player's
 * current media item and break item at the moment the beacon fires.
 */
public class VideoAdsTelemetry implements AdBreakEventListener {

    @NonNull
    private final VDMSPlayer player;

    /**
     * Generate adbreak metrics.
     * @param player
     */
    public VideoAdsTelemetry(@NonNull VDMSPlayer player) {
        this.player = player;
    }

    @Override
    public void onBeacon(@NonNull String beaconName, @NonNull Map<String, Object> beaconParams) {
        if (player == null) return;
        // Both items are read when the beacon arrives, so a beacon that fires after the player
        // moves on is tagged with the newer item.
        player.logEvent(new AdBreakEvent(beaconName, beaconParams,
                player.getCurrentMediaItem(), player.getCurrentBreakItem()));
    }


    /**
     * Get a reference to the {@link VDMSPlayer} object
     * for listening to video player state changes
     * @return VdmsPlayer
     */
    @NonNull
    public VDMSPlayer getVdmsPlayer() {
        return player;
    }

}
