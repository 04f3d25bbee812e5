package com.dratemex.mobile.client.android.uplynk.model;

/**
 * One ad pod of an UpLynk asset: the time span, in milliseconds of the asset, that a break or an
 * ad marker takes.
 */
public class AdPod {
    private final long startTimeMs;
    private final long stopTimeMs;

    public AdPod(final UpLynkPlay.Ads.Break breakItem) {
        startTimeMs = (long) (breakItem.getTimeOffset() * 1000);
        stopTimeMs = (long) (breakItem.getStopTime() * 1000);
    }

    /**
     * A marker may run past the end of the asset; its stop time is cut at the asset duration.
     */
    public AdPod(final UpLynkPlay.AdMarker adMarker, final long assetDurationMs) {
        startTimeMs = (long) (adMarker.getTimeStartS() * 1000);
        stopTimeMs = Math.min((long) (adMarker.getStopTimeS() * 1000), assetDurationMs);
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getStopTimeMs() {
        return stopTimeMs;
    }
}
