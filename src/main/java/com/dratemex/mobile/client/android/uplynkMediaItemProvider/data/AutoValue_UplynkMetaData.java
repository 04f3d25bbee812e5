/*
 * A concrete metadata value that makes its parent parcelable. writeToParcel writes three nullable
 * strings, each behind a presence flag, then the duration float and the cue list. CREATOR reads
 * these back in exactly that sequence and passes them to the package-private constructor.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

final class AutoValue_UplynkMetaData extends $AutoValue_UplynkMetaData {

    public static final Parcelable.Creator<AutoValue_UplynkMetaData> CREATOR = new Parcelable.Creator<AutoValue_UplynkMetaData>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_UplynkMetaData createFromParcel(Parcel in) {
            // Same order as writeToParcel. Nullable strings carry a 0 = present / 1 = null flag.
            return new AutoValue_UplynkMetaData(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readFloat(),
                (List<Cue>) in.readArrayList(UplynkMetaData.class.getClassLoader()));
        }

        @Override
        public AutoValue_UplynkMetaData[] newArray(int size) {
            return new AutoValue_UplynkMetaData[size];
        }
    };

    /**
     * Called by the parent Builder's build() and by CREATOR. The parent constructor throws
     * NullPointerException when cues is null.
     */
    AutoValue_UplynkMetaData(@Nullable String title, @Nullable String description, @Nullable String posterUrl, float duration, List<Cue> cues) {
        super(title, description, posterUrl, duration, cues);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNullableString(dest, getTitle());
        writeNullableString(dest, getDescription());
        writeNullableString(dest, getPosterUrl());
        dest.writeFloat(getDuration());
        // Pairs with readArrayList in CREATOR, which loads the elements with this package's class
        // loader. Each cue must be a value Parcel can write, or writeList throws at run time.
        dest.writeList(getCues());
    }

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
        return 0;
    }
}
