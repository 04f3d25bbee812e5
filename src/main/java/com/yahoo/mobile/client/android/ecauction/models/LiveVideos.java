/*
 * Holds a list of live videos, built from a JSON array or rebuilt from a Parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public class LiveVideos extends ECDataModel implements Parcelable {

    private ArrayList<LiveVideo> videoList;

    public LiveVideos() {}

    /**
     * Any parse failure is printed and replaced by an empty list, so the result and its list are
     * never null; only the no-argument constructor leaves the list null.
     */
    public static LiveVideos parseLiveVideos(String content) {
        LiveVideos liveHosts = new LiveVideos();
        try {
            liveHosts.setVideoList(MAPPER.readValue(
                    content, new TypeReference<ArrayList<LiveVideo>>() {}));
        } catch (Exception e) {
            e.printStackTrace();
            liveHosts.setVideoList(new ArrayList<LiveVideo>());
        }
        return liveHosts;
    }

    public ArrayList<LiveVideo> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<LiveVideo> videoList) {
        this.videoList = videoList;
    }

    public static final Creator<LiveVideos> CREATOR = new Creator<LiveVideos>() {
        @Override
        public LiveVideos createFromParcel(Parcel in) {
            return new LiveVideos(in);
        }

        @Override
        public LiveVideos[] newArray(int size) {
            return new LiveVideos[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, which createTypedArrayList reads back as null, so
        // null survives the round trip.
        dest.writeTypedList(videoList);
    }

    protected LiveVideos(Parcel in) {
        videoList = in.createTypedArrayList(LiveVideo.CREATOR);
    }
}
