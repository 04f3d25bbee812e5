package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Builds a player whose video, audio and text renderers share one extractor-based media source
 * reading from a single URI.
 */
public class ExoPlayerRenderBuilder implements ECExoPlayer.RendererBuilder {

  private static final int BUFFER_SEGMENT_COUNT = 256;
  /**
   * The source buffers up to 256 segments of 64 KiB each, so 256 * 65536 = 16,777,216 bytes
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
    DefaultAllocator allocator = new DefaultAllocator(true, BUFFER_SEGMENT_SIZE);
    // 1. Create bandwidth meter.
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
    // Passing the meter to the data source lets it record transfer rates for this stream.
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

    MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
            .createMediaSource(MediaItem.fromUri(uri));

    DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
            .setAllocator(allocator)
            .setTargetBufferBytes(BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE)
            .build();

    // The default renderers are video, audio, text and metadata, in that index order.
    SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .build();
    player.onRenderers(exoPlayer, mediaSource);
  }

  /**
   * Building runs synchronously, so there is no pending work to cancel.
   */
  @Override
  public void cancel() {
    // Do nothing.
  }
}
