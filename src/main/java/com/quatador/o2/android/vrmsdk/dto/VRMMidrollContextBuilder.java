/*
 * Builds a VRMMidrollContext for one video and playback session, using -1 as the marker for fields
 * not yet supplied. Each setter copies the current context with one or two fields replaced, stores
 * the copy and returns this builder for chaining. obtain() then rejects a negative position,
 * playlist index, width or height.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMMidrollContextBuilder {
    private VRMMidrollContext context;

    VRMMidrollContextBuilder(@NonNull String videoId, @NonNull String uniqueVideoSessionId) {
        // Timeouts also start at -1, but obtain() doesn't check them, so they reach the returned
        // context as -1 unless they were set.
        context = new VRMMidrollContext(-1, -1, -1, -1, -1L, -1L, videoId, uniqueVideoSessionId);
    }

    @CheckResult
    @NonNull
    public VRMMidrollContext obtain() {
        // Because each check uses < 0, zero counts as set, while any negative value given to a
        // setter is reported as not set. For example, withViewSize(-5, 480) makes obtain() fail
        // with "width is not set".
        if (context.positionSecs < 0) throw new IllegalStateException("positionSecs is not set");
        if (context.playlistIndex < 0) throw new IllegalStateException("playlistIndex is not set");
        if (context.width < 0) throw new IllegalStateException("width is not set");
        if (context.height < 0) throw new IllegalStateException("height is not set");
        return context;
    }

    @CheckResult
    @NonNull
    public VRMMidrollContextBuilder withHardTimeout(long timeoutMs) {
        context = new VRMMidrollContext(context.positionSecs, context.playlistIndex, context.width, context.height, context.softTimeout, timeoutMs, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMMidrollContextBuilder withPlaylistIndex(int index) {
        context = new VRMMidrollContext(context.positionSecs, index, context.width, context.height, context.softTimeout, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMMidrollContextBuilder withPositionSecs(int positionSecs) {
        context = new VRMMidrollContext(positionSecs, context.playlistIndex, context.width, context.height, context.softTimeout, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMMidrollContextBuilder withSoftTimeout(long timeoutMs) {
        context = new VRMMidrollContext(context.positionSecs, context.playlistIndex, context.width, context.height, timeoutMs, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMMidrollContextBuilder withViewSize(int width, int height) {
        // Width and height are replaced together. Calling this again overwrites both values.
        context = new VRMMidrollContext(context.positionSecs, context.playlistIndex, width, height, context.softTimeout, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }
}
