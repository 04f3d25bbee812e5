package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;

public abstract class AbrRule {
    protected static float BANDWIDTH_FACTOR_DEFAULT = 0.7f;
    /**
     * Compared with the meter's reading, in bits per second, to spot the meter's untouched initial
     * estimate.
     */
    protected static long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1000000l;
    public static int NO_ESTIMATE = -1;
    public static String NO_REASON = "NO_REASON";
    /**
     * Below 2.5 Mbps a format needs 1.6x its bitrate; at or above, 1.3x. Example: 2000000 bps
     * needs 3.2 Mbps.
     */
    private static float bandwidthThreshold = 2500000;
    private static float bandwidthFactorHigh = 1.3f;
    private static float bandwidthFactorLow = 1.6f;
    abstract public Pair<Integer ,String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter);

    protected float getBandwidthFactor(float bandwidth) {
        return bandwidth < bandwidthThreshold ? bandwidthFactorLow : bandwidthFactorHigh;
    }

    /**
     * returns the index of a specific format in an array of formats, or -1 if not found
     * @param formatArray the array to query
     * @param format the format to query
     * @return the format index, or -1 if not found
     */
    public final int indexOf(Format[] formatArray, Format format) {

        for (int i= 0; i < formatArray.length; i++) {
            if (formatArray[i] == format){
                return i;
            }
        }
        return -1;
    }
}
