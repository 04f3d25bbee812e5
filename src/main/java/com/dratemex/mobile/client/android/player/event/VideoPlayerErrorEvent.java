/*
 * Turns a player error into the analytics VideoErrorEvent by passing its code and message to the
 * parent. It also passes whether the error type equals 1, and keeps the original error for later
 * lookup.
 */
package com.dratemex.mobile.client.android.player.event;

import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;

public class VideoPlayerErrorEvent extends VideoErrorEvent {
    private VDMSPlayerError vdmsPlayerError;

    public VideoPlayerErrorEvent(final MediaItem mediaItem,
                                 final BreakItem breakItem,
                                 final VDMSPlayerError vdmsPlayerError) {
        // vdmsPlayerError must be non-null, because its getters are called while building the
        // parent.
        super(mediaItem,
                breakItem,
                vdmsPlayerError.getErrorCode(),
                vdmsPlayerError.getErrorMessage(),
                (vdmsPlayerError.getErrorType() == 1));
        this.vdmsPlayerError = vdmsPlayerError;
    }

    public VDMSPlayerError getVDMSPlayerError() {
        return vdmsPlayerError;
    }
}
