package com.dratemex.android.exoplayer2.abr;

import java.util.ArrayDeque;

/**
 * this is a bandwidth sample holder. It holds a list of samples to
 * calculate the bandwidth estimates.
 * there can be a Moving average
 * there can be an Instantaneous estimate.
 */
public class BandwidthSampleHolder {


    private final float scaleFactor;
    private final int maxInstantaneousSamples;
    private final int maxAverageSamples;
    private float instantaneousBandwidth;
    private float averageBandwidth;
    private ArrayDeque<Sample> averageSamples;
    private ArrayDeque<Sample> instantaneousSamples;


    /**
     * Constructor
     * @param scaleFactor the factor to apply to the bandwidth value
     * @param maxAverageSampleCount to keep track for the moving average
     * @param maxInstantaneousSampleCount to keep track of the quick n dirty next estimate.
     */
    public BandwidthSampleHolder(float scaleFactor, int maxAverageSampleCount, int maxInstantaneousSampleCount) {
        averageSamples = new ArrayDeque<>();
        instantaneousSamples = new ArrayDeque<>();
        this.scaleFactor = scaleFactor;
        maxAverageSamples = maxAverageSampleCount;
        maxInstantaneousSamples = maxInstantaneousSampleCount;
    }

    /**
     * this takes the previous  samples in the deque, makes a weighted average
     * so that the latest sample has the highest weight, and the oldest the lowest
     * @param sourceQueue a sequence of samples
     * @return a value for a weighted average of the passed sample
     */
    private float computeWeightedAverage(ArrayDeque<Sample> sourceQueue) {
        int n = sourceQueue.size();
        float weightedSum = 0;
        // Weights are 1..n with the newest sample weighted n. Example: n=3 gives total 6 and
        // weights 1/6, 2/6, 3/6.
        int totalWeight = ((n)*(n+1))/2;
        int index = 0;
        // With an empty deque this is 1/0, which is infinity in float; the sum stays 0, and NaN is
        // the guard below.
        float baseSample =(float)1/(float) totalWeight;
        for(Sample sample : sourceQueue) {
            weightedSum += ((index+1)*baseSample*(sample.getBandwidthEstimate()));
            index++;
        }

        return weightedSum;
    }

    /**
     * given the download time and the number of bytes of a chunk, add a sample
     * to the bandwidth sample holder.
     * @param sessionId the source of the sample
     * @param chunkDownloadTimeMs how long it took to download a chunk, in milliseconds
     * @param chunkLengthBytes the chunk length in bytes.
     * @return true if sample was accepted, false if not.
     */
    public boolean addSample(String sessionId, long chunkDownloadTimeMs, long chunkLengthBytes) {
        Sample sample = new Sample(chunkDownloadTimeMs,chunkLengthBytes);

        // Checked here as well as in addSingleSample so a rejected sample leaves the averages
        // untouched.
        if(!isValidSample(sample)) {
            return false;
        }
        addSingleSample(sessionId, sample);

        // update the moving average bandwidth estimate
        float avgEstimate = computeWeightedAverage(averageSamples);
        // Scaled by scaleFactor; NaN becomes NO_ESTIMATE (-1).
        averageBandwidth = Float.isNaN(avgEstimate)?AbrRule.NO_ESTIMATE: scaleFactor * avgEstimate;
        // update "instantaneous" bandwidth estimate
        float instEstimate = computeWeightedAverage(instantaneousSamples);
        instantaneousBandwidth = Float.isNaN(instEstimate)?AbrRule.NO_ESTIMATE: scaleFactor * instEstimate;

        return true;

    }

    /**
     * add a single sample without computing the averages
     * @param sessionId the source of the sample
     * @param sample the sample to add
     * @return false: if invalid sample, true otherwise
     */
    public boolean addSingleSample(String sessionId, Sample sample) {
        if(!isValidSample(sample)) {
            return false;
        }
        // compute this sample's own bandwidth estimate
        sample.computeBandwidthEstimate();

        // The same object goes into both deques, each trimmed to its own limit from the oldest
        // end.
        averageSamples.add(sample);
        instantaneousSamples.add(sample);

        // Drop samples if necessary.
        while (averageSamples.size() > maxAverageSamples) {
            averageSamples.removeFirst();
        }
        while (instantaneousSamples.size() > maxInstantaneousSamples) {
            instantaneousSamples.removeFirst();
        }
        return true;
    }

    private boolean isValidSample(Sample sample) {
        // Samples of 10 ms or less are rejected because their timing is too coarse.
        return sample != null && sample.downloadTimeMs > 10 && sample.chunkLengthBytes > 0;
    }

    /**
     * returns a moving average bandwidth estimate
     * @return bandwidth in bits per second
     */
    public float getAverageBandwidth() {
        return averageBandwidth;
    }

    /**
     * returns an instantaneous estimate
     * @return bandwidth in bits per second
     */
    public float getInstantaneousBandwidth() {
        return instantaneousBandwidth;
    }

    /**
     * class that holds a single bandwidth sample.
     */
    private static class Sample {
        private final long chunkLengthBytes;
        private final long downloadTimeMs;
        private float bandwidthEstimate = AbrRule.NO_ESTIMATE;


        Sample(long chunkDownloadTimeMs, long length) {
            this.downloadTimeMs = chunkDownloadTimeMs;
            chunkLengthBytes = length;
        }

        public void computeBandwidthEstimate() {
            if(downloadTimeMs <= 0) {
                bandwidthEstimate = AbrRule.NO_ESTIMATE;
                return;
            }
            // Bytes times 8000 over ms is bits per second, using integer division. Example: 125000
            // bytes in 100 ms gives 10000000.
            float bw = (chunkLengthBytes * 8000/ downloadTimeMs);
            // Capped at 60 Mbps so one fast small chunk cannot inflate the average.
            bandwidthEstimate = Math.min(60000000.0f, bw);
        }

        public double getBandwidthEstimate() {
            return bandwidthEstimate;
        }

        @Override
        public String toString() {
            return "[chunkDownloadTimeMs: " + downloadTimeMs + " chunkLengthBytes: " + chunkLengthBytes + " ]";
        }
    }

}
