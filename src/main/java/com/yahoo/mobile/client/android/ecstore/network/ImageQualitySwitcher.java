/*
 * Turns network speed samples into a HIGH or LOW image quality suggestion. updateNetworkSpeed
 * keeps only the latest 60 samples. Once at least 10 are held and 60000 or more time units have
 * passed since the last check, it averages them, clears the list and stores the result, while
 * getSuggestImageQuality reports HIGH until then.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import com.yahoo.mobile.client.android.ecstore.ECConstants;

import java.util.LinkedList;
import java.util.List;

public class ImageQualitySwitcher {
    /**
     * getNetworkSpeedSamples returns this live list, so outside changes affect the next average.
     */
    private final LinkedList<Float> mNetworkSpeedSamples = new LinkedList<>();
    private long mLastCheckTimestamp;
    private ECConstants.SuggestImageQuality mSuggestImageQuality;

    public long getLastCheckTimestamp() {
        return mLastCheckTimestamp;
    }

    public List<Float> getNetworkSpeedSamples() {
        return mNetworkSpeedSamples;
    }

    public ECConstants.SuggestImageQuality getSuggestImageQuality() {
        if (mSuggestImageQuality == null) {
            mSuggestImageQuality = ECConstants.SuggestImageQuality.HIGH;
        }
        return mSuggestImageQuality;
    }

    public void updateNetworkSpeed(long timeStamp, float speed) {
        mNetworkSpeedSamples.add(speed);
        if (mNetworkSpeedSamples.size() > 60) {
            mNetworkSpeedSamples.pop();
        }
        if (mNetworkSpeedSamples.size() < 10) {
            return;
        }
        if (timeStamp - mLastCheckTimestamp < 60000) {
            return;
        }
        mLastCheckTimestamp = timeStamp;

        float total = 0;
        for (Float sample : mNetworkSpeedSamples) {
            total += sample;
        }
        float avg = total / mNetworkSpeedSamples.size();
        mNetworkSpeedSamples.clear();

        // The average must be strictly above 100 for HIGH: ten samples summing to 1000 average
        // exactly 100 and give LOW.
        if (avg > 100.0f) {
            mSuggestImageQuality = ECConstants.SuggestImageQuality.HIGH;
        } else {
            mSuggestImageQuality = ECConstants.SuggestImageQuality.LOW;
        }
    }
}
