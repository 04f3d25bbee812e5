package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.NonNull;

/**
 * Where a pre-roll ad break plays: the playlist index, the view size, the timeouts in
 * milliseconds and the video and session it belongs to. -1 marks an unset value.
 */
public final class VRMPrerollContext {
    public final int playlistIndex;
    public final int width;
    public final int height;
    public final long softTimeout;
    public final long hardTimeout;
    @NonNull public final String videoId;
    @NonNull public final String uniqueVideoSessionId;

    VRMPrerollContext(int playlistIndex, int width, int height, long softTimeout, long hardTimeout,
                      @NonNull String videoId, @NonNull String uniqueVideoSessionId) {
        this.playlistIndex = playlistIndex;
        this.width = width;
        this.height = height;
        this.softTimeout = softTimeout;
        this.hardTimeout = hardTimeout;
        this.videoId = videoId;
        this.uniqueVideoSessionId = uniqueVideoSessionId;
    }
}
