/*
 * Sends a media item identifier through an Android Parcel and back. writeToParcel writes nine
 * values, and CREATOR reads them in the identical order into the constructor, which passes them to
 * the superclass. Each nullable string is preceded by an int marker, and each of the three
 * booleans is written as an int.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_UplynkMediaItemIdentifier extends $AutoValue_UplynkMediaItemIdentifier {

    public static final Parcelable.Creator<AutoValue_UplynkMediaItemIdentifier> CREATOR = new Parcelable.Creator<AutoValue_UplynkMediaItemIdentifier>() {
        @Override
        public AutoValue_UplynkMediaItemIdentifier createFromParcel(Parcel in) {
            // Strings and booleans use opposite int conventions. For a string, 0 means a value
            // follows. For a boolean, 1 means true: isProtected true is written as 1 and read back
            // by readInt() == 1.
            return new AutoValue_UplynkMediaItemIdentifier(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 1,
                in.readInt() == 1,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 1);
        }

        @Override
        public AutoValue_UplynkMediaItemIdentifier[] newArray(int size) {
            return new AutoValue_UplynkMediaItemIdentifier[size];
        }
    };

    AutoValue_UplynkMediaItemIdentifier(@Nullable String id, @Nullable String userId, @Nullable String externalId, boolean isProtected, boolean usePreplay, @Nullable String sourceType, @Nullable String baseUrl, @Nullable String queryString, boolean usePing) {
        super(id, userId, externalId, isProtected, usePreplay, sourceType, baseUrl, queryString, usePing);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as the marker 1 alone, and a non-null id as 0 plus the text. This
        // keeps null and present values distinct after reading.
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        if (getUserId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getUserId());
        }
        if (getExternalId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getExternalId());
        }
        // Each boolean maps to 1 for true and 0 for false, with no null marker, because primitives
        // cannot be null.
        dest.writeInt(getIsProtected() ? 1 : 0);
        dest.writeInt(getUsePreplay() ? 1 : 0);
        if (getSourceType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSourceType());
        }
        if (getBaseUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getBaseUrl());
        }
        if (getQueryString() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getQueryString());
        }
        // usePing is the last value written. It matches the final readInt() == 1 in
        // createFromParcel.
        dest.writeInt(getUsePing() ? 1 : 0);
    }
}
