/*
 * An ABR rule whose next-stream query returns NO_ESTIMATE with NO_REASON for every input.
 */
package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;

public class ResolutionRule extends AbrRule {

  @Override
  public Pair<Integer, String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter) {

    // Not implemented: always reports no estimate.

    return new Pair<>(NO_ESTIMATE, NO_REASON);
  }

}
