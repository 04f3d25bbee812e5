/*
 * Wraps an optional list of streams behind a private constructor reached through the builder or
 * the parcel creator. The list is written with writeList and read back with readArrayList, so a
 * null list stays null across a parcel. equals and hashCode compare only the list, so two items
 * with equal streams are equal.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

/**
 * A source item of the video API: the streams of one rendition set, each with its own cached
 * playlist. The streams are null when the API gave none.
 */
public class SapiSourceItem implements SourceItem {

    @Nullable
    private final List<SapiStream> streams;

    /**
     * Stores the list it is given, not a copy, so later changes to that list show in this item.
     */
    private SapiSourceItem(@Nullable List<SapiStream> streams) {
        this.streams = streams;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public List<SapiStream> getStreams() {
        return streams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(streams);
    }

    @SuppressWarnings("unchecked")
    protected SapiSourceItem(Parcel in) {
        // The cast is unchecked because readArrayList returns a raw list; the class loader lets it
        // rebuild SapiStream entries.
        this((List<SapiStream>) in.readArrayList(SapiStream.class.getClassLoader()));
    }

    public static final Creator<SapiSourceItem> CREATOR = new Creator<SapiSourceItem>() {
        @Override
        public SapiSourceItem createFromParcel(Parcel in) {
            return new SapiSourceItem(in);
        }

        @Override
        public SapiSourceItem[] newArray(int size) {
            return new SapiSourceItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SapiSourceItem)) {
            return false;
        }
        SapiSourceItem that = (SapiSourceItem) o;
        // Two items with null streams are equal; null and an empty list are not.
        return streams == null ? that.streams == null : streams.equals(that.streams);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: null hashes to 0, and a list hashes as List.hashCode does.
        return streams == null ? 0 : streams.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "SapiSourceItem{streams=" + streams + "}";
    }

    public static class Builder {
        private List<SapiStream> streams;

        Builder() {
        }

        public Builder streams(List<SapiStream> streams) {
            this.streams = streams;
            return this;
        }

        public SapiSourceItem build() {
            return new SapiSourceItem(streams);
        }
    }
}
