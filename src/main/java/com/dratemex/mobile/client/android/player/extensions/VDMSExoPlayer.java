/*
 * Player built through SimpleExoPlayer.Builder from the supplied renderers factory, track
 * selector, load control, bandwidth meter and looper, and extended to drive several video
 * renderers, each with its own surface. setVideoSurface funnels a single surface into
 * setVideoSurfaces, which sets the base player's surface and then messages each video renderer in
 * order. It also reports the current period index relative to its window and the last rendered
 * position from the first VDMS video renderer.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class VDMSExoPlayer extends SimpleExoPlayer {
    public VDMSExoPlayer(final Context context,
                         final RenderersFactory renderersFactory,
                         final TrackSelector trackSelector,
                         final LoadControl loadControl,
                         final BandwidthMeter bandwidthMeter,
                         final Looper looper) {
        super(new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .setLooper(looper));
    }

    @Override
    public void setVideoSurface(@Nullable Surface surface) {
        // A one-element array sends this surface to the first video renderer and clears the
        // surface on every later one.
        setVideoSurfaces(new Surface[]{surface});
    }

    /**
     * Converts the timeline-wide period index into an index within its window: period 5 in a
     * window whose firstPeriodIndex is 3 gives 2. Returns C.INDEX_UNSET when there is no current
     * period.
     */
    public int getRelativePeriodIndex() {
        int flattenedIndex = getCurrentPeriodIndex();
        if (flattenedIndex != C.INDEX_UNSET) {
            Timeline timeline = getCurrentTimeline();
            int currentPeriod = timeline.getPeriod(flattenedIndex, new Timeline.Period()).windowIndex;
            Timeline.Window currentWindow = timeline.getWindow(currentPeriod, new Timeline.Window());
            return flattenedIndex - currentWindow.firstPeriodIndex;
        }
        return C.INDEX_UNSET;
    }

    public void setVideoSurfaces(@Nullable Surface[] surfaces) {
        // The base player tracks only the first surface, or null when the array is null or empty.
        super.setVideoSurface(surfaces == null || surfaces.length == 0 ? null : surfaces[0]);
        int surfaceIndex = 0;
        // surfaceIndex advances only on video renderers, so with four video renderers and two
        // surfaces, the first two get them and the last two get null.
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                // VDMS video renderers take the surface through their own message type
                int type = renderer instanceof VDMSMediaCodecVideoRenderer ? 10001 : C.MSG_SET_SURFACE;
                if (surfaces != null && surfaceIndex < surfaces.length) {
                    Surface surface = surfaces[surfaceIndex++];
                    createMessage(renderer).setType(type).setPayload(surface).send();
                } else {
                    createMessage(renderer).setType(type).setPayload(null).send();
                }
            }
        }
    }

    /**
     * Returns the position of the first VDMS renderer in renderer order, or -1 when the player has
     * none.
     */
    public long getLastRenderedPositionUs() {
        for (Renderer renderer : renderers) {
            if (renderer instanceof VDMSMediaCodecVideoRenderer) {
                return ((VDMSMediaCodecVideoRenderer) renderer).getProcessedOutputBufferPositionUs();
            }
        }
        return -1;
    }
}
