/*
 * Holds the responses of one ad call in insertion order and steps through the playable ones with a
 * cursor. The constructor splits the keys into adKeys, whose responses have a valid streaming URL
 * according to YVideoAdsUtil, and noAdKeys for the rest. Only adKeys are counted and iterated. The
 * cursor starts before the first ad, so pointAtNextAd or getNextAd must be called before
 * getCurrentAd returns anything. As a Parcelable, it writes the ad keys, the cursor and the full
 * response map in a fixed order that the Parcel constructor reads back.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoAdCallResponseContainer implements Parcelable {
    private ArrayList<String> adKeys;
    private LinkedHashMap<String, VideoAdCallResponse> adCallResponse;
    /**
     * Index into adKeys; -1 means no ad has been selected yet.
     */
    private int currentAdKeyIndex;

    private ArrayList<String> noAdKeys;


    /**
     * For example, responses A (valid URL), B (no valid URL) and C (valid) give adKeys [A, C] and
     * noAdKeys [B]; a null map leaves both lists empty.
     */
    public VideoAdCallResponseContainer(YVideoAdsUtil videoAdsUtil, LinkedHashMap<String, VideoAdCallResponse> adCallResponse2, VideoAdCallMetadata videoAdCallMetadata, AdBreakState adBreakState) {
        this.currentAdKeyIndex = -1;
        this.adCallResponse = adCallResponse2;
        this.adKeys = new ArrayList<>();
        this.noAdKeys = new ArrayList<>();
        if (this.adCallResponse != null) {
            for (String adKey : this.adCallResponse.keySet()) {
                if (videoAdsUtil.adCallResponseHasValidStreamingURL(this.adCallResponse.get(adKey))) {
                    this.adKeys.add(adKey);
                } else {
                    this.noAdKeys.add(adKey);
                }
            }
        }
    }

    public int getAdCount() {
        return this.adKeys.size();
    }

    public ArrayList<String> getAdKeys() {
        return this.adKeys;
    }

    /**
     * Returns null while the cursor is before the start or past the end, such as after getNextAd
     * has moved beyond the last ad.
     */
    public VideoAdCallResponse getCurrentAd() {
        if (this.currentAdKeyIndex <= -1 || this.currentAdKeyIndex >= this.adKeys.size()) {
            return null;
        }
        return this.adCallResponse.get(this.adKeys.get(this.currentAdKeyIndex));
    }

    public int getCurrentAdIndex() {
        return this.currentAdKeyIndex;
    }

    public String getCurrentAdKey() {
        if (this.currentAdKeyIndex <= -1 || this.currentAdKeyIndex >= this.adKeys.size()) {
            return null;
        }
        return this.adKeys.get(this.currentAdKeyIndex);
    }

    /**
     * With adKeys [A, C], successive calls return A, then C, then null.
     */
    public VideoAdCallResponse getNextAd() {
        pointAtNextAd();
        return getCurrentAd();
    }

    public ArrayList<String> getNoAdKeys() {
        return this.noAdKeys;
    }

    public boolean hasAds() {
        return !this.adKeys.isEmpty();
    }

    /**
     * There is no bounds check here; the getters treat an out-of-range index as having no current
     * ad.
     */
    public void pointAtNextAd() {
        this.currentAdKeyIndex++;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The reading side must follow this order exactly: key list, cursor, entry count, then a key
     * and value for each entry. A null map writes a count of 0 and is read back as an empty map.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.adKeys);
        dest.writeInt(this.currentAdKeyIndex);
        if (this.adCallResponse != null) {
            dest.writeInt(this.adCallResponse.size());
            for (Map.Entry<String, VideoAdCallResponse> entry : this.adCallResponse.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
            return;
        }
        dest.writeInt(0);
    }

    /**
     * The cursor is restored as written, so an unpacked container resumes at the same ad.
     */
    protected VideoAdCallResponseContainer(Parcel in) {
        this.currentAdKeyIndex = -1;
        this.adKeys = in.createStringArrayList();
        this.currentAdKeyIndex = in.readInt();
        int size = in.readInt();
        this.adCallResponse = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            this.adCallResponse.put(in.readString(), in.readParcelable(VideoAdCallResponse.class.getClassLoader()));
        }
    }

    public static final Creator<VideoAdCallResponseContainer> CREATOR = new Creator<VideoAdCallResponseContainer>() {
        public VideoAdCallResponseContainer createFromParcel(Parcel source) {
            return new VideoAdCallResponseContainer(source);
        }

        public VideoAdCallResponseContainer[] newArray(int size) {
            return new VideoAdCallResponseContainer[size];
        }
    };
}
