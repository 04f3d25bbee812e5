/*
 * Sends a streaming source through an Android Parcel and back. writeToParcel writes its four
 * values in constructor order, and CREATOR reads them in that same order and passes them to the
 * superclass. The three strings use an int null marker, and the SourceItem list goes through
 * writeList.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

final class AutoValue_UplynkSource extends $AutoValue_UplynkSource {

    public static final Parcelable.Creator<AutoValue_UplynkSource> CREATOR = new Parcelable.Creator<AutoValue_UplynkSource>() {
        @Override
        public AutoValue_UplynkSource createFromParcel(Parcel in) {
            // The list is read with UplynkSource's class loader, so the SourceItem elements must
            // be classes that this loader can resolve. Each string read checks the marker first,
            // where 0 means a value follows.
            return new AutoValue_UplynkSource(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readArrayList(UplynkSource.class.getClassLoader()),
                in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public AutoValue_UplynkSource[] newArray(int size) {
            return new AutoValue_UplynkSource[size];
        }
    };

    AutoValue_UplynkSource(@Nullable String streamingUrl, @Nullable String manifest, @Nullable List<SourceItem> sourceItemList, @Nullable String contentType) {
        super(streamingUrl, manifest, sourceItemList, contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getStreamingUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getStreamingUrl());
        }
        if (getManifest() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getManifest());
        }
        // writeList encodes each element with the Parcel's generic value writing, so every
        // SourceItem must be a type the Parcel supports. A null list reads back as null.
        dest.writeList(getSourceItemList());
        if (getContentType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getContentType());
        }
    }
}
