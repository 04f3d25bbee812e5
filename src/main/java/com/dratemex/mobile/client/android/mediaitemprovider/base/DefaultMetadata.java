/*
 * Supplies a MetaData whose values are all empty: zero duration, empty strings and an empty cue
 * list. Every instance is interchangeable, so equals accepts any DefaultMetadata and hashCode
 * returns one fixed value. Parcelling writes a single marker string and reading consumes it, which
 * keeps the parcel position in step with what was written.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.Collections;
import java.util.List;

/**
 * A Metadata that has default values specified for each field
 */
public class DefaultMetadata implements MetaData {

    public DefaultMetadata() {}

    @Override
    public float getDuration() {
        return 0;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getPosterUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public List<Cue> getCues() {
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof rather than a class comparison, so subclass instances are accepted too.
        return obj instanceof DefaultMetadata;
    }

    @Override
    public int hashCode() {
        return 10001;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString("eof");
    }

    public static final Creator<DefaultMetadata> CREATOR = new Creator<DefaultMetadata>() {
        @Override
        public DefaultMetadata createFromParcel(Parcel in) {
            return new DefaultMetadata(in);
        }

        @Override
        public DefaultMetadata[] newArray(int size) {
            return new DefaultMetadata[size];
        }
    };


    protected DefaultMetadata(Parcel in) {
        // The marker is read only to advance past it; its value is not checked.
        final String eof = in.readString();
    }
}
