/*
 * Renderer factory that swaps DefaultRenderersFactory's video renderers for four
 * VDMSMediaCodecVideoRenderer instances. All four share the context, event handler, listener,
 * joining time and player config, and only the first gets the true flag. The order matters because
 * VDMSExoPlayer hands surfaces to video renderers in list order, so the first renderer here
 * receives the first surface.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class VDMSDefaultRenderersFactory extends DefaultRenderersFactory {

    /**
     * Given to every video renderer this factory builds.
     */
    private PlayerConfig playerConfig;

    public VDMSDefaultRenderersFactory(final Context context,
                                       @ExtensionRendererMode final int extensionRendererMode,
                                       final PlayerConfig playerConfig) {
        super(context, extensionRendererMode);
        this.playerConfig = playerConfig;
    }

    /**
     * Every renderer uses MediaCodecSelector.DEFAULT and the parent's
     * MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY.
     */
    @Override
    protected void buildVideoRenderers(final Context context,
                                       @ExtensionRendererMode final int extensionRendererMode, final MediaCodecSelector mediaCodecSelector,
                                       final boolean enableDecoderFallback,
                                       final Handler eventHandler, final VideoRendererEventListener eventListener,
                                       final long allowedVideoJoiningTimeMs, final ArrayList<Renderer> out) {
        // First video renderer, the only one built with the true flag; it receives surfaces[0] in
        // VDMSExoPlayer.setVideoSurfaces.
        out.add(
                new VDMSMediaCodecVideoRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        allowedVideoJoiningTimeMs,
                        eventHandler,
                        eventListener,
                        MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                        true,
                        playerConfig));
        // The second, third and fourth renderers are identical to each other, all with the false
        // flag.
        out.add(
                new VDMSMediaCodecVideoRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        allowedVideoJoiningTimeMs,
                        eventHandler,
                        eventListener,
                        MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                        false,
                        playerConfig));
        out.add(
                new VDMSMediaCodecVideoRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        allowedVideoJoiningTimeMs,
                        eventHandler,
                        eventListener,
                        MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                        false,
                        playerConfig));
        out.add(
                new VDMSMediaCodecVideoRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        allowedVideoJoiningTimeMs,
                        eventHandler,
                        eventListener,
                        MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                        false,
                        playerConfig));
    }

}
