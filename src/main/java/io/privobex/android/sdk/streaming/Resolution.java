/*
 * Ties each resolution constant to a fixed VideoSize, for example _720p to 1280×720.
 * StreamConfig.Builder.highestResolution reads only that size's height.
 */
package io.privobex.android.sdk.streaming;

import io.privobex.android.sdk.streaming.proguard.VideoSize;

/**
 * A LiveEvent highest resolution definition enumeration .
 */
public enum Resolution {
    /**
     * 360p
     */
    _360p(new VideoSize(640, 360)),
    /**
     * 720p
     */
    _720p(new VideoSize(1280, 720)),
    /**
     * 1080p
     */
    _1080p(new VideoSize(1920, 1080));

    private VideoSize size;

    Resolution(VideoSize size) {
        this.size = size;
    }

    public VideoSize getSize() {
        return this.size;
    }
}
