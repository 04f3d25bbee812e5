/*
 * Holds everything the ABR rules read for one decision: the candidate formats, the playing index,
 * the buffered duration, size limits, the viewport and duration thresholds. All fields are final
 * and set once by the caller. AbrController checks isValidAbrInput, then passes the same object to
 * each rule in turn.
 */
package com.dratemex.android.exoplayer2.abr;

import com.google.android.exoplayer2.Format;

public class AbrInput{
    /**
     * Stored by reference. Rules return indexes into this array, and BandwidthRule scans it from
     * the last index down to 0.
     */
    private final Format[] formats;
    private final int currentIndex; //currentStreamIndex
    private final long bufferedDurationUs;
    private final int maxVideoHeight;
    private final int maxVideoWidth;
    private final int viewportWidth;
    private final int viewportHeight;
    private final float pixelRatio;
    private final long minDurationForQualityIncreaseUs;
    private final long minDurationForQualityIncreaseAfterRebufferUs;
    /**
     * BandwidthRule keeps the current index instead of moving to a higher one when the buffered
     * duration exceeds this value.
     */
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    /**
     * Arguments are stored exactly as given, with no range checks. Note that width comes before
     * height in this parameter list.
     */
    public AbrInput(Format[] formats, int currentIndex, long bufferedDuration,
                    int maxVideoWidth, int maxVideoHeight,
                    int viewportWidth, int viewportHeight, float pixelRatio,
                    long minDurationForQualityIncreaseUs,
                    long minDurationForQualityIncreaseAfterRebufferUs,
                    long maxDurationForQualityDecreaseUs,
                    long minDurationToRetainAfterDiscardUs) {
        this.formats = formats;
        this.currentIndex = currentIndex;
        this.bufferedDurationUs = bufferedDuration;
        this.maxVideoHeight = maxVideoHeight;
        this.maxVideoWidth = maxVideoWidth;
        this.viewportHeight = viewportHeight;
        this.viewportWidth = viewportWidth;
        this.pixelRatio = pixelRatio;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.minDurationForQualityIncreaseAfterRebufferUs = minDurationForQualityIncreaseAfterRebufferUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
    }

    /**
     * The input is invalid if the current index is -1 or the formats array is null or has one
     * element. Invalid input makes AbrController skip every rule and return NO_ESTIMATE.
     */
    public boolean isValidAbrInput() {
        return getCurrentIndex()!= -1 &&
                (getFormats() != null) &&
                (getFormats().length > 1);
    }

    /**
     * returns a long indicating how many buffer microsecond are ready to play.
     * @return buffered microseconds
     */
    public long getBufferedDurationUs() {
        return bufferedDurationUs;
    }

    /**
     * returns the current index that is playing
     * @return the current index;
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * returns an array of Formats that are available for ABR
     * @return Format array
     */
    public Format[] getFormats() {
        return formats;
    }

    public long getMaxDurationForQualityDecreaseUs() {
        return maxDurationForQualityDecreaseUs;
    }

    public int getMaxVideoHeight() {
        return maxVideoHeight;
    }

    public int getMaxVideoWidth() {
        return maxVideoWidth;
    }

    public long getMinDurationForQualityIncreaseAfterRebufferUs() {
        return minDurationForQualityIncreaseAfterRebufferUs;
    }

    public long getMinDurationForQualityIncreaseUs() {
        return minDurationForQualityIncreaseUs;
    }

    public long getMinDurationToRetainAfterDiscardUs() {
        return minDurationToRetainAfterDiscardUs;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }
}
