/*
 * Sends a media item identifier across an Android Parcel and rebuilds it. Six nullable strings are
 * written with a leading int flag (1 for null, 0 for present). The UUID list and the
 * instrumentation object are written with Parcel's own list and Parcelable encodings, which record
 * null themselves. CREATOR reads every field back in the same order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_SapiMediaItemIdentifier extends $AutoValue_SapiMediaItemIdentifier {

    AutoValue_SapiMediaItemIdentifier(
            @Nullable String id,
            @Nullable String baseUrl,
            @Nullable String channelId,
            @Nullable String channelName,
            @Nullable List<String> uuidList,
            @Nullable String recommendedMediaItemsBaseUrl,
            @Nullable String adDebug,
            @Nullable SapiMediaItemInstrumentation mediaItemInstrumentation) {
        super(id, baseUrl, channelId, channelName, uuidList, recommendedMediaItemsBaseUrl, adDebug,
                mediaItemInstrumentation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For id and the other flagged strings, writing 1 and skipping the string keeps null
        // distinct from an empty string on the read side.
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        if (getBaseUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getBaseUrl());
        }
        if (getChannelId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getChannelId());
        }
        if (getChannelName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getChannelName());
        }
        // No flag is written here because writeList encodes a null list itself and readArrayList
        // reads it back as null. This field sits between channelName and
        // recommendedMediaItemsBaseUrl, and the reader must keep that position.
        dest.writeList(getUuidList());
        if (getRecommendedMediaItemsBaseUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getRecommendedMediaItemsBaseUrl());
        }
        if (getAdDebug() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAdDebug());
        }
        // writeParcelable records the object's class name before its contents, and a null value is
        // encoded by Parcel. The reader casts the result back to SapiMediaItemInstrumentation.
        dest.writeParcelable(getMediaItemInstrumentation(), flags);
    }

    public static final Parcelable.Creator<AutoValue_SapiMediaItemIdentifier> CREATOR = new Parcelable.Creator<AutoValue_SapiMediaItemIdentifier>() {


        @Override
        public AutoValue_SapiMediaItemIdentifier createFromParcel(Parcel in) {
            // The argument order mirrors writeToParcel. Each ternary reads its flag before
            // deciding whether a string follows.
            return new AutoValue_SapiMediaItemIdentifier(
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    in.readArrayList(SapiMediaItemIdentifier.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (SapiMediaItemInstrumentation) in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader()));
        }

        @Override
        public AutoValue_SapiMediaItemIdentifier[] newArray(int size) {
            return new AutoValue_SapiMediaItemIdentifier[size];
        }
    };

}
