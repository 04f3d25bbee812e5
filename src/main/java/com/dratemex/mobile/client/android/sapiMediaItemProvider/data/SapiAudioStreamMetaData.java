/*
 * Audio stream metadata with no values. Instances come only from the builder or the parcel
 * creator, and both call the private no-argument constructor. Since writeToParcel writes nothing,
 * createFromParcel reads nothing, so every instance is alike in content.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;

/**
 * The audio of a stream of the video API; the API gives no values for it yet.
 */
public class SapiAudioStreamMetaData implements AudioStreamMetaData {

    private SapiAudioStreamMetaData() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no bytes, and the creator reads none back; the two must stay in step if this class
     * ever gains a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<SapiAudioStreamMetaData> CREATOR = new Parcelable.Creator<SapiAudioStreamMetaData>() {
        @Override
        public SapiAudioStreamMetaData createFromParcel(Parcel in) {
            // Consumes nothing from the parcel, matching the empty writeToParcel.
            return new SapiAudioStreamMetaData();
        }

        @Override
        public SapiAudioStreamMetaData[] newArray(int size) {
            return new SapiAudioStreamMetaData[size];
        }
    };

    public static class Builder {
        Builder() {
        }

        public SapiAudioStreamMetaData build() {
            return new SapiAudioStreamMetaData();
        }
    }
}
