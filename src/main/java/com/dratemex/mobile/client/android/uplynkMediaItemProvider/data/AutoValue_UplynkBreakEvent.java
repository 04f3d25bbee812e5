/*
 * Sends a break event's seven string lists and its single generic string through an Android Parcel
 * and back. writeToParcel writes the values in one fixed order, and CREATOR reads them back in
 * that same order into the constructor, which hands them to the superclass. The Parcel is the only
 * link between the two methods, so any change to the order on one side must be made on the other.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_UplynkBreakEvent extends $AutoValue_UplynkBreakEvent {

    public static final Parcelable.Creator<AutoValue_UplynkBreakEvent> CREATOR = new Parcelable.Creator<AutoValue_UplynkBreakEvent>() {
        @Override
        public AutoValue_UplynkBreakEvent createFromParcel(Parcel in) {
            // The argument order mirrors writeToParcel field for field. The generic string is read
            // by checking an int marker first: 0 means a string follows, and any other value gives
            // null without reading a string.
            return new AutoValue_UplynkBreakEvent(
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                in.readInt() == 0 ? in.readString() : null,
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                in.readArrayList(UplynkBreakEvent.class.getClassLoader()));
        }

        @Override
        public AutoValue_UplynkBreakEvent[] newArray(int size) {
            return new AutoValue_UplynkBreakEvent[size];
        }
    };

    AutoValue_UplynkBreakEvent(@Nullable List<String> firstQuartiles, @Nullable List<String> clickTrackings, @Nullable String generic, @Nullable List<String> midPoints, @Nullable List<String> thirdQuartiles, @Nullable List<String> impressions, @Nullable List<String> completes, @Nullable List<String> clickThroughs) {
        super(firstQuartiles, clickTrackings, generic, midPoints, thirdQuartiles, impressions, completes, clickThroughs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeList records a null list itself, so readArrayList returns null on the
        // reading side. For that reason the lists need no separate marker.
        dest.writeList(getFirstQuartiles());
        dest.writeList(getClickTrackings());
        // A null generic is written as the marker 1 with no string after it. A present value is
        // written as 0 followed by the text, which matches the reader's readInt() == 0 test.
        if (getGeneric() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getGeneric());
        }
        dest.writeList(getMidPoints());
        dest.writeList(getThirdQuartiles());
        dest.writeList(getImpressions());
        dest.writeList(getCompletes());
        dest.writeList(getClickThroughs());
    }
}
