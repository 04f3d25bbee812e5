/*
 * Tracks the ad break times of the current content and which of them have been watched.
 * onAdBreaksAvailable pulls the break map from VideoAdsSDK, derives the time-to-position map and
 * the time list through YAdBreaksUtil, and resets the watched list. The query methods need this,
 * or the Parcel constructor, to have run first, since the lists are null before then. Playback
 * code can then look up the break reached at a position and its position value, and record breaks
 * as watched.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class YAdBreaksManager implements Parcelable {
    private LinkedHashMap<Integer, String> adBreaksContentMap;
    private LinkedHashMap<Integer, Integer> adBreaksMap;
    private ArrayList<Integer> adBreaksTime;
    private ArrayList<Integer> adBreaksTimeWatched;

    public YAdBreaksManager(){}

    /**
     * Scans from the end of the list and returns the first time at or before currentPosition. For
     * example, times [0, 300, 600] with position 450 give 300, and a position before every time
     * gives null.
     */
    public Integer getAdBreakAtTime(int currentPosition){
        for(int i = adBreaksTime.size() - 1; i >= 0; i--){
            Integer nextAdBreakTime = this.adBreaksTime.get(i);
            if(nextAdBreakTime.intValue() <= currentPosition){
                return nextAdBreakTime;
            }
        }
        return null;
    }

    public Integer getAdBreakPositionAtTime(Integer adBreakTime){
        return this.adBreaksMap.get(adBreakTime);
    }

    public ArrayList<Integer> getAdBreaksTime() {
        return this.adBreaksTime;
    }

    /**
     * Matches by Integer value equality, so any Integer with the same value counts.
     */
    public boolean hasWatchedAdBreak(Integer adBreakTime){
        return this.adBreaksTimeWatched.contains(adBreakTime);
    }

    @VisibleForTesting
    void initializeAdBreakCollections() {
        this.adBreaksMap = YAdBreaksUtil.getAdBreaksMap(this.adBreaksContentMap);
        this.adBreaksTime = YAdBreaksUtil.getAdBreaksTime(this.adBreaksContentMap);
        // Building a new break list here also clears every watched mark.
        this.adBreaksTimeWatched = new ArrayList();
    }

    public void onAdBreaksAvailable() {
        setAdBreaksContentMap(VideoAdsSDK.getAdBreaksForContent());
        initializeAdBreakCollections();
    }

    @VisibleForTesting
    void setAdBreaksContentMap(LinkedHashMap<Integer, String> adBreaksContentMap){
        this.adBreaksContentMap = adBreaksContentMap;
    }

    /**
     * There is no duplicate check; adding the same time twice does not change the result of
     * hasWatchedAdBreak.
     */
    public void setHasWatchedAdBreak(Integer adBreakTime){
        this.adBreaksTimeWatched.add(adBreakTime);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the derived map and the two lists are written, in the order the Parcel constructor
     * reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.adBreaksMap);
        dest.writeList(this.adBreaksTime);
        dest.writeList(this.adBreaksTimeWatched);
    }

    private YAdBreaksManager(Parcel in) {
        this.adBreaksMap = new LinkedHashMap();
        in.readMap(this.adBreaksMap, getClass().getClassLoader());
        this.adBreaksTime = in.readArrayList(getClass().getClassLoader());
        this.adBreaksTimeWatched = in.readArrayList(getClass().getClassLoader());
    }

    public static Creator<YAdBreaksManager> CREATOR = new Creator<YAdBreaksManager>() {
        public YAdBreaksManager createFromParcel(Parcel source) {
            return new YAdBreaksManager(source);
        }

        public YAdBreaksManager[] newArray(int size) {
            return new YAdBreaksManager[size];
        }
    };
}
