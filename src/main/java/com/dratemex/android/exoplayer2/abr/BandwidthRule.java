package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;

/**
 * This bandwidth rule will choose an ideal stream id by comparing certain
 * constants to Bandwidth provided by the BandwidthMeter
 */
public class BandwidthRule extends AbrRule {
    /**
     * returns the ideal stream index and the reason for choosing it
     *
     * @param abrInput        ABR Input
     * @param bandwidthMeter  to figure out bit rate
     *
     * @return the stream index
     */
    @Override
    public Pair<Integer, String> getNextStreamIndex(AbrInput abrInput,
                                       BandwidthMeter bandwidthMeter) {
        // Defaults to the highest index; a lower index is taken only when the loop walks down to
        // it.
        int bestIndexCandidate = abrInput.getFormats().length - 1;
        String reason = AbrRule.NO_REASON;
        float avgBandwidth = bandwidthMeter.getBandwidth();
        Format[] formats = abrInput.getFormats();
        for(int j = formats.length-1; j >= 0; j--) {

            // stop at the first format whose bitrate the bandwidth cannot sustain

            Format binarySearchFormat = formats[j];
            // At exactly the default initial estimate, a flat 0.7 factor is used instead of the
            // per-format factor.
            float bandwidthFactor = bandwidthMeter.getBandwidth() == DEFAULT_INITIAL_BITRATE_ESTIMATE ? BANDWIDTH_FACTOR_DEFAULT : getBandwidthFactor(binarySearchFormat.bitrate);
            float idealWorkingBandwidth = (float) binarySearchFormat.bitrate * bandwidthFactor;
            // Scanning starts from the highest index, so a failure on the very first format leaves
            // that highest index chosen.
            if (avgBandwidth < idealWorkingBandwidth) {
                break;
            }
            bestIndexCandidate = indexOf(formats, binarySearchFormat);
            reason = "Bitrate comparison";
        }
        // A move to a higher index is held when the buffer already exceeds the maximum duration
        // for a quality decrease.
        if(bestIndexCandidate > abrInput.getCurrentIndex() &&
                abrInput.getBufferedDurationUs() > abrInput.getMaxDurationForQualityDecreaseUs()) {
            //if buffer is too high, just stay at the same index
            bestIndexCandidate = abrInput.getCurrentIndex();
            reason = "Hold: buf dur > MAX_BUFFER_TO_SWITCH_DOWN_US";

        }

        return new Pair<>(bestIndexCandidate, reason);
    }
}
