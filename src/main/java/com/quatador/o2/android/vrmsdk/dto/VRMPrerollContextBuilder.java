/*
 * Builds a VRMPrerollContext for one video and session, marking unset fields with -1. Each setter
 * copies the current context with its field replaced and returns this builder. obtain() requires a
 * non-negative playlist index, width and height.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMPrerollContextBuilder {
    private VRMPrerollContext context;

    VRMPrerollContextBuilder(@NonNull String videoId, @NonNull String uniqueVideoSessionId) {
        // No position is needed before playback starts. The timeouts stay -1 unless set, because
        // obtain() doesn't check them.
        context = new VRMPrerollContext(-1, -1, -1, -1L, -1L, videoId, uniqueVideoSessionId);
    }

    @CheckResult
    @NonNull
    public VRMPrerollContext obtain() {
        // Zero passes each check, so withViewSize(0, 0) is accepted, while a negative index or
        // size is reported as not set.
        if (context.playlistIndex < 0) throw new IllegalStateException("playlistIndex is not set");
        if (context.width < 0) throw new IllegalStateException("width is not set");
        if (context.height < 0) throw new IllegalStateException("height is not set");
        return context;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withHardTimeout(long timeoutMs) {
        context = new VRMPrerollContext(context.playlistIndex, context.width, context.height, context.softTimeout, timeoutMs, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withPlaylistIndex(int index) {
        context = new VRMPrerollContext(index, context.width, context.height, context.softTimeout, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withSoftTimeout(long timeoutMs) {
        context = new VRMPrerollContext(context.playlistIndex, context.width, context.height, timeoutMs, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMPrerollContextBuilder withViewSize(int width, int height) {
        context = new VRMPrerollContext(context.playlistIndex, width, height, context.softTimeout, context.hardTimeout, context.videoId, context.uniqueVideoSessionId);
        return this;
    }
}
