/*
 * A concrete break value that adds Android Parcelable support on top of the field storage in its
 * abstract parent. writeToParcel flattens the eleven properties in a fixed sequence, and CREATOR
 * reads them back into the package-private constructor. A field added, dropped or moved in one
 * method must change in the other, or every later read lands on the wrong data. Nullable strings
 * go through writeNullableString, and the boolean is written as an int.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

final class AutoValue_UplynkBreak extends $AutoValue_UplynkBreak {

    public static final Parcelable.Creator<AutoValue_UplynkBreak> CREATOR = new Parcelable.Creator<AutoValue_UplynkBreak>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_UplynkBreak createFromParcel(Parcel in) {
            // Same order as writeToParcel. Nullable strings carry a 0 = present / 1 = null flag.
            return new AutoValue_UplynkBreak(
                in.readInt() == 0 ? in.readString() : null,
                in.readArrayList(UplynkBreak.class.getClassLoader()),
                in.readFloat(),
                in.readFloat(),
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                (Map<String, String>) in.readHashMap(UplynkBreak.class.getClassLoader()),
                in.readFloat(),
                in.readInt(),
                in.readInt(),
                in.readInt() == 1);
        }

        @Override
        public AutoValue_UplynkBreak[] newArray(int size) {
            // Lets the Parcelable framework allocate a typed array when breaks are unparceled as
            // an array.
            return new AutoValue_UplynkBreak[size];
        }
    };

    AutoValue_UplynkBreak(@Nullable String breakType, @Nullable List<UplynkBreakItem> breakItems, float startOffset, float startTime, @Nullable String id, @Nullable String type, Map<String, String> customInfo, float backToLiveDuration, int width, int height, boolean active) {
        super(breakType, breakItems, startOffset, startTime, id, type, customInfo, backToLiveDuration, width, height, active);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNullableString(dest, getBreakType());
        dest.writeList(getBreakItems());
        dest.writeFloat(getStartOffset());
        dest.writeFloat(getStartTime());
        writeNullableString(dest, getId());
        writeNullableString(dest, getType());
        dest.writeMap(getCustomInfo());
        dest.writeFloat(getBackToLiveDuration());
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        // Written as 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(getActive() ? 1 : 0);
    }

    /**
     * Example: a null id writes just the int 1. The reader sees 1, skips readString and returns
     * null, so its next read is the flag for type rather than a string that was never written.
     */
    private static void writeNullableString(Parcel dest, @Nullable String value) {
        if (value == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(value);
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
