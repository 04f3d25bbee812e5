/*
 * Picks a stream index from buffered duration. After a rebuffer it drops to the highest format the
 * bandwidth safely covers. It holds the current index while the buffer is below the switch-up
 * thresholds, and otherwise moves to the first format.
 */
package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;

public class BufferRule extends AbrRule {

  private static int bandwidthSafetyMultiplier = 2;
  private static float bandwidthThreshold2 = 0.5f;

  boolean rebuffered;
  boolean awaitingFirstBuffer = true;

  @Override
  public Pair<Integer, String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter) {
    String reason;
    // Defaults to the last format when no other case sets an index.
    int nextIndex = abrInput.getFormats().length - 1;

    // An empty buffer counts as a rebuffer only once some buffer has been seen, so the zero before
    // the first load is ignored.
    if (!awaitingFirstBuffer && abrInput.getBufferedDurationUs() == 0) {
      rebuffered = true;
      float currentBandwidth = bandwidthMeter.getInstantaneousBandwidth();
      for (int i = abrInput.getFormats().length - 1; i >= 0; --i) {
        Format currentFormat = abrInput.getFormats()[i];
        float realBitrate = getBandwidthFactor(currentFormat.bitrate)*currentFormat.bitrate;
        // Scanning from the last format toward the first, a format is kept while factored bitrate
        // times 2 over bandwidth is at most 0.5; 2,000,000 at 8,000,000 gives exactly 0.5 and is
        // kept.
        if (realBitrate*bandwidthSafetyMultiplier/currentBandwidth > bandwidthThreshold2) {
          break;
        }
        nextIndex = indexOf(abrInput.getFormats(), abrInput.getFormats()[i]);
      }
      reason = "Hit buff dur 0";
    } else if (rebuffered && abrInput.getBufferedDurationUs() < abrInput.getMinDurationForQualityIncreaseAfterRebufferUs()) {
      nextIndex = abrInput.getCurrentIndex();
      reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US_AFTER_REBUFF";
    } else if (abrInput.getBufferedDurationUs() < abrInput.getMinDurationForQualityIncreaseUs()) {
      nextIndex = abrInput.getCurrentIndex();
      reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US";
    } else {
      // The rebuffer state clears only once the buffer reaches the normal switch-up threshold.
      rebuffered = false;
      nextIndex = indexOf(abrInput.getFormats(), abrInput.getFormats()[0]);
      reason = "Good buffer state - Go to max";
    }
    if (abrInput.getBufferedDurationUs() > 0) {
      awaitingFirstBuffer = false;
    }

    return new Pair<>(nextIndex, reason);
  }

}
