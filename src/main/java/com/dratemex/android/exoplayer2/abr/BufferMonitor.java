/*
 * Decides, as the player's load control, when media keeps loading and when playback may start.
 * Loading follows a hysteresis on buffered duration between a minimum and a maximum. Inside that
 * band it is also held by a byte target, which onTracksSelected sums from per-track default sizes
 * and passes to the allocator. The start threshold is the playback duration or the after-rebuffer
 * duration. It is raised toward the after-rebuffer duration when instantaneous bandwidth falls
 * below the selected bitrate, which comes from onTracksSelected or setSelectedTrackBitRate. Stop
 * and release reset this state and the allocator, while prepare resets only the state.
 */
package com.dratemex.android.exoplayer2.abr;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.yahoo.android.exoplayer2.LoadControl;
import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class BufferMonitor implements LoadControl {
  public static final int DEFAULT_MIN_BUFFER_MS = 15000;
  public static final int DEFAULT_MAX_BUFFER_MS = 30000;
  public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 1000;
  public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
  private final DefaultAllocator allocator;
  private final long minBufferUs;
  private final long maxBufferUs;
  private final long bufferForPlaybackUs;
  private final long bufferAfterRebufferUs;
  private final BandwidthMeter bandwidthMeter;
  /**
   * Damping on the bandwidth-scaled reduction in getBufferForBandwidth; 0.5 halves how far a low
   * bandwidth ratio lowers the start threshold below the after-rebuffer duration.
   */
  private Double bandwidthFactor = 0.5;

  private int targetBufferSize;
  private boolean bufferLow;
  /**
   * Bitrate of the current selection; -1 means unset, which shouldStartPlayback treats as no
   * bitrate and onTracksSelected as the cue to read the last format.
   */
  private long selectedBitrate = -1L;

  public BufferMonitor(BandwidthMeter bandwidthMeter) {
    this(
        DEFAULT_MIN_BUFFER_MS,
        DEFAULT_MAX_BUFFER_MS,
        DEFAULT_BUFFER_FOR_PLAYBACK_MS,
        DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
        bandwidthMeter);
  }

  public BufferMonitor(int minBufferMs, int maxBufferMs, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs, BandwidthMeter bandwidthMeter) {
    // The allocator trims its memory on reset and hands out 65536-byte allocations; its total
    // allocated bytes are compared with targetBufferSize.
    allocator =  new DefaultAllocator(true, 65536);
    // Millisecond arguments become microseconds; multiplying by a long keeps int inputs from
    // overflowing.
    minBufferUs = minBufferMs * 1000L;
    maxBufferUs = maxBufferMs * 1000L;
    bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
    bufferAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
    this.bandwidthMeter = bandwidthMeter;
  }

  /**
   * Classifies buffered duration as 0 above the maximum, 2 below the minimum and 1 otherwise, so a
   * value equal to either bound counts as 1.
   */
  private int getBufferState(long bufferedDurationUs) {
    if (bufferedDurationUs > maxBufferUs) {
      return 0;
    }
    return bufferedDurationUs < minBufferUs ? 2 : 1;
  }

  // BufferDuration lower bound restricted to adjustingBufferUs
  private long getBufferForBandwidth(Double bitrateRatio, long adjustingBufferUs) {
    // Thresholds at or above the after-rebuffer duration, including every rebuffering start, pass
    // through unchanged.
    if (adjustingBufferUs >= bufferAfterRebufferUs) {
      return adjustingBufferUs;
    }
    // Negative thresholds are clamped to zero, which shouldStartPlayback treats as no wait.
    long retBufferUs = Math.max(adjustingBufferUs, 0);

    // bandwidth covers the selected bitrate, so no adjustment
    if  (bitrateRatio >= 1) {
      return retBufferUs;
    }

    // scale the after-rebuffer threshold by the bandwidth/bitrate ratio
    double adjuster = bitrateRatio * bufferAfterRebufferUs;

    // apply damping to adjuster
    long maxBufferUs = (long) (adjuster * bandwidthFactor);

    // reduce the after-rebuffer threshold by the damped adjuster
    maxBufferUs = bufferAfterRebufferUs - maxBufferUs;

    // With defaults, ratio 0.5 gives adjuster 2,500,000, damped 1,250,000 and threshold 5,000,000
    // - 1,250,000 = 3,750,000 us, above the 1,000,000 us base; ratio 0 gives the full 5,000,000
    // us.
    return Math.max(retBufferUs, maxBufferUs);
  }

  /**
   * Clears the byte target and the loading flag; the allocator is reset only on stop or release,
   * not on prepare.
   */
  private void resetState(boolean resetAllocator) {
    targetBufferSize = 0;
    bufferLow = false;
    if (resetAllocator) {
      allocator.reset();
    }
  }

  @Override
  public Allocator getAllocator() {
    return allocator;
  }

  @Override
  public void onPrepared() {
    resetState(false);
  }

  @Override
  public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, ExoTrackSelection[] trackSelectionArray) {
    // Any null or empty array leaves the previous byte target and bitrate in place.
    if (renderers == null || renderers.length <= 0) return;
    if (trackGroupArray == null || trackGroupArray.length <= 0) return;
    if (trackSelectionArray == null || trackSelectionArray.length <= 0) return;

    targetBufferSize = 0;
    // All three arrays are indexed by renderer position, so they are expected to have the same
    // length.
    for (int i = 0; i < renderers.length; ++i) {
      if (trackSelectionArray[i] != null) {
        if (trackSelectionArray[i] instanceof AdaptiveTrackSelection || trackSelectionArray[i] instanceof SwitchManager) {
          // On the first call the last format, the lowest bitrate in ExoPlayer's
          // decreasing-bitrate order, seeds the bitrate; later calls read the currently selected
          // format.
          this.selectedBitrate = trackSelectionArray[i].getFormat(selectedBitrate == -1L ? trackSelectionArray[i].length() - 1 : trackSelectionArray[i].getSelectedIndex()).bitrate;
        }
        // Only renderers that have a selection add their track type's default size to the byte
        // target.
        targetBufferSize += getDefaultBufferSize(renderers[i].getTrackType());
      }
    }

    allocator.setTargetBufferSize(targetBufferSize);
  }

  /**
   * The default buffer size in bytes of a track type, as ExoPlayer's default load control sizes it.
   */
  private static int getDefaultBufferSize(int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_DEFAULT:
        return DefaultLoadControl.DEFAULT_MUXED_BUFFER_SIZE;
      case C.TRACK_TYPE_AUDIO:
        return DefaultLoadControl.DEFAULT_AUDIO_BUFFER_SIZE;
      case C.TRACK_TYPE_VIDEO:
        return DefaultLoadControl.DEFAULT_VIDEO_BUFFER_SIZE;
      case C.TRACK_TYPE_TEXT:
        return DefaultLoadControl.DEFAULT_TEXT_BUFFER_SIZE;
      case C.TRACK_TYPE_METADATA:
        return DefaultLoadControl.DEFAULT_METADATA_BUFFER_SIZE;
      case C.TRACK_TYPE_CAMERA_MOTION:
        return DefaultLoadControl.DEFAULT_CAMERA_MOTION_BUFFER_SIZE;
      case C.TRACK_TYPE_NONE:
        return 0;
      default:
        // Unknown track types throw here, which ends onTracksSelected before the allocator target
        // is set.
        throw new IllegalArgumentException();
    }
  }

  @Override
  public void onStopped() {
    resetState(true);
  }

  @Override
  public void onReleased() {
    resetState(true);
  }

  @Override
  public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
    // Loading turns on below the minimum and off above the maximum; in between it only continues
    // if it was already on and the byte target is unmet, e.g. falling from above 30s stays off
    // until under 15s.
    int bufferState = getBufferState(bufferedDurationUs);
    // A zero byte target counts as reached at once, so until tracks are selected only the duration
    // bounds decide.
    boolean targetBufferReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
    // 2: below the minimum buffer, 1: between minimum and maximum buffer
    bufferLow = bufferState == 2 || bufferState == 1 && bufferLow && !targetBufferReached;
    return bufferLow;
  }

  @Override
  public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
    // A rebuffering start waits for the after-rebuffer duration, a normal start for the playback
    // duration.
    long minBufferStartUs = rebuffering ? bufferAfterRebufferUs : bufferForPlaybackUs;

    if (selectedBitrate > 0 && bandwidthMeter != null) {
      // A ratio below 1 means the measured bandwidth does not cover the selected bitrate.
      double bitrateRatio = bandwidthMeter.getInstantaneousBandwidth() / selectedBitrate;

      // A rebuffer with the ratio at or below 1 falls to the else branch and starts from
      // no less than bufferAfterRebufferUs.
      if (rebuffering && bitrateRatio > 1) {
        minBufferStartUs = bufferAfterRebufferUs;
      } else {
        minBufferStartUs = getBufferForBandwidth(bitrateRatio, minBufferStartUs);
      }
    }

    // A threshold of zero or less lets playback start with any buffer.
    return minBufferStartUs <= 0 || bufferedDurationUs >= minBufferStartUs;
  }

  @Override
  public void setSelectedTrackBitRate(long bitrate) {
    // SwitchManager calls this after each selection update, so the next start check uses the new
    // bitrate.
    this.selectedBitrate = bitrate;
  }

  @Override
  public boolean retainBackBufferFromKeyframe() {
    return false;
  }

  @Override
  public long getBackBufferDurationUs() {
    // No back buffer is kept behind the playback position.
    return 0;
  }
}
