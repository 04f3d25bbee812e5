package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Builds video, audio and text renderers that share one extractor-based sample source reading from
 * a single URI.
 */
public class ExoPlayerRenderBuilder implements ECExoPlayer.RendererBuilder {

  private static final int BUFFER_SEGMENT_COUNT = 256;
  /**
   * The sample source buffers up to 256 segments of 64 KiB each, so 256 * 65536 = 16,777,216 bytes
   * (16 MiB).
   */
  private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

  private final Context context;
  private final String userAgent;
  private final Uri uri;

  public ExoPlayerRenderBuilder(Context context, String userAgent, Uri uri) {
    this.context = context;
    this.userAgent = userAgent;
    this.uri = uri;
  }

  @Override
  public void buildRenderers(ECExoPlayer player) {
    // Allocator segments must match BUFFER_SEGMENT_SIZE so the buffer limit below is a whole
    // number of segments.
    DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
    // 1. Create bandwidth meter.
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);
    // Passing the meter to the data source lets it record transfer rates for this stream.
    DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

    ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
            BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

    // Video allows 5000 ms of joining time and reports dropped frames to the player in batches of
    // 50.
    MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
            sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
            5000, player.getMainHandler(), player, 50);
    MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
            MediaCodecSelector.DEFAULT, null, true, player.getMainHandler(), player,
            AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
    TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player,
            player.getMainHandler().getLooper());

    // The fourth renderer slot is left empty.
    TrackRenderer[] trackRenderers = {videoRenderer, audioRenderer, textRenderer, null};
    // The array order (video, audio, text, empty) is the renderer index order handed to the
    // player.
    player.onRenderers(trackRenderers, bandwidthMeter);
  }

  /**
   * Building runs synchronously, so there is no pending work to cancel.
   */
  @Override
  public void cancel() {
    // Do nothing.
  }
}
