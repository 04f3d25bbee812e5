/*
 * Holds per-key integer counts for a chatroom plus a creation timestamp, and moves them across
 * Android Parcels. writeToParcel writes the timestamp, then the entry count, then each key and
 * count in map order. The Parcel constructor reads them back in that same order, so the two must
 * change together. equals compares the timestamp and the map contents.
 */
package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import java.util.Date;

/**
 * Represent aggregated counts per key of a chatroom, together with their created date.
 */
public final class AggregatedData implements Parcelable {
    /**
     * Keys map to their counts; the Parcel constructor adds entries in the order they were
     * written.
     */
    SimpleArrayMap<String, Integer> data = new SimpleArrayMap<>();
    long createdDate = 0;

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof AggregatedData) {
            AggregatedData data = (AggregatedData) object;
            return data.createdDate == this.createdDate
                    && data.data.equals(this.data);
        }
        return false;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public SimpleArrayMap<String, Integer> getData() {
        // Returns the live map, so a caller's changes show up in this object and in equals.
        return data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AggregatedData: ");
        sb.append("Data=").append(data);
        // The timestamp is treated as epoch milliseconds; the default of 0 prints as the epoch
        // start.
        sb.append(", CreatedDate=").append(new Date(createdDate));
        return sb.toString();
    }

    // Parcelable
    public static final Creator<AggregatedData> CREATOR
            = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<AggregatedData>() {

        @Override
        public AggregatedData createFromParcel(Parcel in, ClassLoader loader) {
            return new AggregatedData(in, loader);
        }

        @Override
        public AggregatedData[] newArray(int size) {
            return new AggregatedData[size];
        }
    });

    AggregatedData() {

    }

    protected AggregatedData(Parcel in, ClassLoader loader) {
        this();
        createdDate = in.readLong();
        // Entry count written by writeToParcel; zero leaves the map empty.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            data.put(in.readString(), in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createdDate);
        int size = data.size();
        dest.writeInt(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                dest.writeString(data.keyAt(i));
                dest.writeInt(data.valueAt(i));
            }
        }
    }
}
