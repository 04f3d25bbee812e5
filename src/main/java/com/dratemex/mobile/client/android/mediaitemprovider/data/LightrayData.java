/*
 * Holds a server string and a string-to-string parameter map and carries them across a Parcel in
 * that order. The fields are public and mutable, and getParameters hands back the stored map
 * itself.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Lightray phase data to track/send to Lightray.
 *
 * @hide
 */
public class LightrayData implements Parcelable {

    public String server;
    public Map<String, String> parameters;

    public LightrayData(String server, Map<String, String> parameters) {
        this.server = server;
        this.parameters = parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.server);
        dest.writeMap(this.parameters);
    }

    /**
     * Must read the server before the map to match writeToParcel.
     */
    public LightrayData(Parcel in) {
        this.server = in.readString();
        // Reading fills a fresh HashMap, so the restored map is a HashMap whatever map type was
        // written; entries arrive through Parcel.readMap.
        this.parameters = new HashMap<>();
        in.readMap(this.parameters, Map.class.getClassLoader());
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getServer() {
        return server;
    }

    @Override
    public String toString() {
        return "LightrayData{" +
                "server='" + server + '\'' +
                ", parameters=" + parameters +
                '}';
    }

    public static final Parcelable.Creator<LightrayData> CREATOR = new Parcelable.Creator<LightrayData>() {
        @Override
        public LightrayData createFromParcel(Parcel source) {
            return new LightrayData(source);
        }

        @Override
        public LightrayData[] newArray(int size) {
            return new LightrayData[size];
        }
    };
}
