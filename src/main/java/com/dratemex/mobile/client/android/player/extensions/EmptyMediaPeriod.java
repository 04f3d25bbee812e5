/*
 * A MediaPeriod with no tracks and no data, used by EmptyMediaSource. Built without an error, it
 * prepares immediately. Built with one, it never reports prepared and instead throws that error
 * from maybeThrowPrepareError, which the player polls while preparation is pending. Its loading
 * and buffering methods report nothing buffered and nothing to load.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.io.IOException;
import java.util.List;

public class EmptyMediaPeriod implements MediaPeriod {

    private final IOException error;

    public EmptyMediaPeriod(@Nullable IOException error) {
        this.error = error;
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        // This is where a stored error surfaces, since prepare stays silent in that case.
        if (error != null) {
            throw error;
        }
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        // With an error set, onPrepared never fires, so preparation can only end through the
        // thrown error.
        if (error == null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public long getBufferedPositionUs() {
        return 0;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public List getStreamKeys(List trackSelections) {
        return MediaPeriod.super.getStreamKeys(trackSelections);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        // There are no track groups, so the track selector has nothing to select for this period.
        return new TrackGroupArray();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // No streams are created and the reported position is 0 regardless of positionUs.
        return 0;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        //no-op
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        //no-op
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean continueLoading(long positionUs) {
        // Returning false tells the player no load was started.
        return false;
    }

    @Override
    public long getNextLoadPositionUs() {
        return 0;
    }

    @Override
    public long readDiscontinuity() {
        // C.TIME_UNSET signals that there is no pending discontinuity to report.
        return C.TIME_UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
        return positionUs;
    }

}
