/*
 * Sends a cue across an Android Parcel and rebuilds it. writeToParcel writes the three
 * strings-and-longs fields first, then the two nullable fields, and CREATOR reads them back in the
 * same fixed order. Each nullable field is preceded by an int flag, and the JSON content goes
 * through a shared type adapter.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel.JsonObjectTypeAdapter;

final class AutoValue_SapiCue extends $AutoValue_SapiCue {
    /**
     * One static adapter instance serves both writeToParcel and createFromParcel, so the JSON
     * encoding on write and decode on read always match.
     */
    private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER =
            new JsonObjectTypeAdapter();

    AutoValue_SapiCue(
            String type,
            String underlyingType,
            long startTimeMS,
            long rawStartTimeMS,
            long durationMS,
            @Nullable JsonObject parsedContent,
            @Nullable byte[] rawData) {
        super(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, parsedContent, rawData);
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable callers that the parcel carries no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType());
        dest.writeString(getUnderlyingType());
        dest.writeLong(getStartTimeMS());
        dest.writeLong(getRawStartTimeMS());
        dest.writeLong(getDurationMS());
        // Flag convention for nullable fields: 1 means null and nothing follows, 0 means the value
        // follows. The reader treats only 0 as present.
        if (getParsedContent() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            JSON_OBJECT_TYPE_ADAPTER.toParcel(getParsedContent(), dest);
        }
        if (getRawData() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeByteArray(getRawData());
        }
    }

    public static final Parcelable.Creator<AutoValue_SapiCue> CREATOR = new Parcelable.Creator<AutoValue_SapiCue>() {


        @Override
        public AutoValue_SapiCue createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in exactly the order
            // writeToParcel wrote them. Each ternary consumes its flag int before the value, so
            // reordering either method corrupts every later field.
            return new AutoValue_SapiCue(
                    in.readString(),
                    in.readString(),
                    in.readLong(),
                    in.readLong(),
                    in.readLong(),
                    (in.readInt() == 0) ? JSON_OBJECT_TYPE_ADAPTER.fromParcel(in) : null,
                    (in.readInt() == 0) ? in.createByteArray() : null);
        }

        @Override
        public AutoValue_SapiCue[] newArray(int size) {
            return new AutoValue_SapiCue[size];
        }
    };

}
