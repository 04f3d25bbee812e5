// Stand-in for the IAB Open Measurement SDK (com.iab.omid.library, partner build); not served by Maven.
// Plain stand-in: sessions keep their state on the device and report to no measurement service.
package com.iab.omid.library.verizonmedia1.adsession.video;

public final class VastProperties {
    private final boolean isSkippable;
    private final Float skipOffset;
    private final boolean isAutoPlay;
    private final Position position;

    private VastProperties(boolean isSkippable, Float skipOffset, boolean isAutoPlay, Position position) {
        this.isSkippable = isSkippable;
        this.skipOffset = skipOffset;
        this.isAutoPlay = isAutoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableVideo(float skipOffset, boolean isAutoPlay,
                                                                       Position position) {
        if (position == null) {
            throw new IllegalArgumentException("Position is null");
        }
        return new VastProperties(true, skipOffset, isAutoPlay, position);
    }

    public static VastProperties createVastPropertiesForNonSkippableVideo(boolean isAutoPlay, Position position) {
        if (position == null) {
            throw new IllegalArgumentException("Position is null");
        }
        return new VastProperties(false, null, isAutoPlay, position);
    }

    public boolean isSkippable() {
        return isSkippable;
    }

    public Float getSkipOffset() {
        return skipOffset;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public Position getPosition() {
        return position;
    }
}
