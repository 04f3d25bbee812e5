/*
 * Extends the MediaCodec video renderer with three changes. It forces the set-output-surface
 * workaround for any codec when the running device is in the configured device list. It accepts
 * the surface message either as the standard type 1 or as SET_SURFACE_MSG, chosen by a constructor
 * flag, and drops the other. It also records the stream start in onStreamChanged and the timestamp
 * of each processed output buffer, so getProcessedOutputBufferPositionUs can report rendering
 * progress relative to that start.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class VDMSMediaCodecVideoRenderer extends MediaCodecVideoRenderer {

    /**
     * Custom surface message type that handleMessage passes to the base class as type 1 only when
     * useLegacySurfaceMessage is false; when the flag is true it is dropped.
     */
    public static final int SET_SURFACE_MSG = 10001;

    private final boolean useLegacySurfaceMessage;
    private final List<String> surfaceWorkaroundDevices;
    private long lastProcessedOutputTimeUs;
    private long streamStartPositionUs;

    public VDMSMediaCodecVideoRenderer(Context context,
                                       MediaCodecSelector mediaCodecSelector,
                                       long allowedJoiningTimeMs,
                                       @Nullable Handler eventHandler,
                                       @Nullable VideoRendererEventListener eventListener,
                                       int maxDroppedFramesToNotify,
                                       boolean useLegacySurfaceMessage,
                                       PlayerConfig playerConfig) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFramesToNotify);
        this.useLegacySurfaceMessage = useLegacySurfaceMessage;
        // A null config or a null device list falls back to an empty list, so the loop in
        // codecNeedsSetOutputSurfaceWorkaround needs no null check and then keeps the base
        // decision.
        surfaceWorkaroundDevices = playerConfig != null && playerConfig.getSurfaceWorkaroundDeviceList() != null
                    ? playerConfig.getSurfaceWorkaroundDeviceList() : new ArrayList<String>();
    }

    @Override
    protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        // Starts from the base class answer; the device list can only turn the workaround on,
        // never off, and matching uses Build.DEVICE alone, not the codec name.
        boolean setOutputSurface = super.codecNeedsSetOutputSurfaceWorkaround(name);

        for (String device : surfaceWorkaroundDevices) {
            if (Build.DEVICE.equals(device)) {
                setOutputSurface = true;
                break;
            }
        }
        return setOutputSurface;
    }


    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
        // message type 1 is the renderer's standard set-surface message
        boolean ignore1 = messageType == 1 && !useLegacySurfaceMessage;
        // Example: with the flag false, type 10001 leaves ignore1 and ignore2 both false and
        // reaches super as type 1, while type 1 itself is dropped; every other type passes through
        // unchanged.
        boolean ignore2 = messageType == VDMSMediaCodecVideoRenderer.SET_SURFACE_MSG && useLegacySurfaceMessage;

        if (!ignore1 && !ignore2) {
            super.handleMessage(messageType == VDMSMediaCodecVideoRenderer.SET_SURFACE_MSG ? 1 : messageType, message);
        }
    }

    @Override
    protected void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        this.lastProcessedOutputTimeUs = presentationTimeUs;
    }

    @Override
    protected void onStreamChanged(Format[] formats, long startPositionUs, long streamStartPositionUs) throws ExoPlaybackException {
        super.onStreamChanged(formats, startPositionUs, streamStartPositionUs);
        this.streamStartPositionUs = streamStartPositionUs;
    }

    /**
     * <p>
     * Utility method to get how far the render pointer is actually within a stream relative to the start of a stream.
     * </p>
     *
     * @return the actual rendered position within the stream
     */
    public long getProcessedOutputBufferPositionUs() {
        // Both values are in microseconds and start at zero. Example: a stream starting at
        // 10,000,000 with the last output at 12,500,000 yields 2,500,000.
        return lastProcessedOutputTimeUs - streamStartPositionUs;
    }
}
