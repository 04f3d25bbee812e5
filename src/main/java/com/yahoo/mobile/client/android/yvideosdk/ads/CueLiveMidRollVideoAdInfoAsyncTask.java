/*
 * Requests live mid-roll ads for one ad break in the background and packs them into a
 * VideoAdCallResponseContainer keyed by the strings AdStore.updateAdStore returns. The constructor
 * normalises its inputs: null label and tag become empty, and non-positive duration and break id
 * get defaults. It also derives how many ads to ask for. doInBackground calls the ads SDK, times
 * the call, and substitutes one placeholder ad when the result is null or empty, so the map always
 * gets at least one entry. handleTimeout builds a similar placeholder when the base-class timeout
 * fires first.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CueLiveMidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    private static final int DEFAULT_AD_BREAK_ID = 1;
    private static final int DEFAULT_AD_SEQUENCE = 1;
    private static final int DEFAULT_MIDROLL_DURATION = 120;
    private static final int DEFAULT_PER_AD_DURATION = 30;

    private static final int MAX_ATTEMPTS = 1;

    private final String label;
    private final String position;
    private final int duration;
    private final int adBreakId;
    private int adsPerBreak;
    private String adBreakTag;

    public CueLiveMidRollVideoAdInfoAsyncTask(YVideoAdsUtil videoAdUtil, SapiMediaItem mediaItem, Handler timeoutHandler, Callback callback, @NonNull VideoAdCallMetadata metadata, String adLabel, int durationInSecs, String adTag, int thisAdBreakId) {
        super(videoAdUtil, mediaItem, timeoutHandler, callback, metadata);
        this.position = "midroll";
        this.label = adLabel == null ? "" : adLabel;
        // A non-positive duration falls back to 120, which gives 4 ads below ((120 + 29) / 30 =
        // 4); a duration of 45 gives (45 + 29) / 30 = 2.
        if (durationInSecs <= 0) {
            durationInSecs = DEFAULT_MIDROLL_DURATION;
        }
        this.duration = durationInSecs;
        // Number of ads needed to fill the duration, rounded up.
        this.adsPerBreak = ((this.duration + 30) - 1) / 30;
        // Break ids start at 1, and zero or negative values are mapped to 1.
        this.adBreakId = thisAdBreakId <= 0 ? 1 : thisAdBreakId;
        this.adBreakTag = adTag == null ? "" : adTag;
        // Live mid-roll calls use the base ad timeout without scaling.
        this.timeoutFactor = 1;
    }

    /**
     * Runs on the timeout Handler's thread when the SDK call is too slow. It registers one
     * placeholder ad in the AdStore for this break, at sequence 1, with this task's duration,
     * label and position, so the caller still gets a non-empty response.
     */
    protected VideoAdCallResponseContainer handleTimeout() {
        LinkedHashMap<String, VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        AdObject adObject = new AdObject(this.mVideoAdCallMetadata, 102);
        adObject.setMidrollBreak(this.adBreakId);
        adObject.setMidrollSeq(1);
        adObject.setNetwork(Constants.AdNetworks.REFRESH.toString());
        adObject.setLabel(this.label);
        adObject.setMidrollDuration(this.duration);
        adObject.setPosition(this.position);

        // The map key is whatever AdStore.updateAdStore returns for this ad, clip, label, tag,
        // break, sequence and position.
        adCallResponses.put(AdStore.updateAdStore(adObject, this.mClipId, this.label, this.adBreakTag, adObject.getMidrollBreak(), adObject.getMidrollSeq(), this.position), new VideoAdCallResponse(adObject, true, this.mVideoAdUtil.getMaxBitrateKbpsForAds()));
        return new VideoAdCallResponseContainer(this.mVideoAdUtil, adCallResponses, this.mVideoAdCallMetadata, AdBreakState.LOAD);
    }

    protected VideoAdCallResponseContainer doInBackground(Object[] objects) {
        long callStartTime = System.currentTimeMillis();
        // The two timestamps bracket only the SDK call, and their difference becomes each ad's
        // latency below.
        List<AdObject> adObjectList = VideoAdsSDK.cueLiveMidRollAds(this.mVideoAdCallMetadata, this.label, this.duration, this.adsPerBreak, 1, this.adBreakTag, this.adBreakId);
        long callStopTime = System.currentTimeMillis();
        if (adObjectList == null) {
            adObjectList = new ArrayList<>();
        }
        // An empty or null result is replaced with one placeholder ad for sequence 1 of this
        // break, so the container is never built from an empty map.
        if (adObjectList.isEmpty()) {
            AdObject adObject = new AdObject(this.mVideoAdCallMetadata, 1);
            adObject.setMidrollBreak(this.adBreakId);
            adObject.setMidrollSeq(1);
            adObject.setMidrollDuration(this.duration);
            adObject.setNetwork(Constants.AdNetworks.REFRESH.toString());
            adObject.setPosition(this.position);
            adObject.setLabel(this.label);
            adObjectList.add(adObject);
        }
        LinkedHashMap<String, VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        for (AdObject adObject : adObjectList) {
            adObject.setLatency(callStopTime - callStartTime);

            // Ads that map to the same store key overwrite each other, and the LinkedHashMap keeps
            // the SDK's order for the container's ad keys.
            adCallResponses.put(AdStore.updateAdStore(adObject, this.mClipId, this.label, this.adBreakTag, adObject.getMidrollBreak(), adObject.getMidrollSeq(), this.position), new VideoAdCallResponse(adObject, true, this.mVideoAdUtil.getMaxBitrateKbpsForAds()));
        }
        return new VideoAdCallResponseContainer(this.mVideoAdUtil, adCallResponses, this.mVideoAdCallMetadata, AdBreakState.LOAD);
    }
}
