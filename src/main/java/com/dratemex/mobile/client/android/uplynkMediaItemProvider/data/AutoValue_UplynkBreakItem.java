/*
 * Sends a break item through an Android Parcel and back. writeToParcel writes its twelve values in
 * the constructor's argument order, and CREATOR.createFromParcel reads them in that same order, so
 * the two methods must change together. Each nullable string goes behind an int marker. The
 * source, config and break event go through writeParcelable, and the custom-info map goes through
 * writeMap.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

final class AutoValue_UplynkBreakItem extends $AutoValue_UplynkBreakItem {

    public static final Parcelable.Creator<AutoValue_UplynkBreakItem> CREATOR = new Parcelable.Creator<AutoValue_UplynkBreakItem>() {
        @Override
        public AutoValue_UplynkBreakItem createFromParcel(Parcel in) {
            // Each readParcelable result is cast to Source, InteractionConfig or UplynkBreakEvent,
            // using UplynkBreakItem's class loader. A slot that was written as null reads back as
            // null. readHashMap likewise returns null for a map written as null.
            return new AutoValue_UplynkBreakItem(
                in.readInt() == 0 ? in.readString() : null,
                (Source) in.readParcelable(UplynkBreakItem.class.getClassLoader()),
                in.readInt() == 0 ? in.readString() : null,
                in.readFloat(),
                (InteractionConfig) in.readParcelable(UplynkBreakItem.class.getClassLoader()),
                in.readHashMap(UplynkBreakItem.class.getClassLoader()),
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt(),
                in.readInt(),
                (UplynkBreakEvent) in.readParcelable(UplynkBreakItem.class.getClassLoader()));
        }

        @Override
        public AutoValue_UplynkBreakItem[] newArray(int size) {
            return new AutoValue_UplynkBreakItem[size];
        }
    };

    AutoValue_UplynkBreakItem(@Nullable String id, @Nullable Source source, @Nullable String type, float duration, @Nullable InteractionConfig config, @Nullable Map<String, String> customInfo, @Nullable String mimeType, @Nullable String apiFramework, @Nullable String creative, int width, int height, @Nullable UplynkBreakEvent breakEvent) {
        super(id, source, type, duration, config, customInfo, mimeType, apiFramework, creative, width, height, breakEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every nullable string here follows the same pattern: the marker 1 alone for null, or 0
        // followed by the string. A misplaced marker would shift every later read.
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        // writeParcelable stores the object's class name before its contents, or a null marker.
        // This is what lets readParcelable rebuild the right type, or return null.
        dest.writeParcelable(getSource(), flags);
        if (getType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getType());
        }
        dest.writeFloat(getDuration());
        dest.writeParcelable(getConfig(), flags);
        dest.writeMap(getCustomInfo());
        if (getMimeType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getMimeType());
        }
        if (getApiFramework() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getApiFramework());
        }
        if (getCreative() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getCreative());
        }
        // Width and height are primitives and carry no marker. They match the two plain readInt
        // calls just before the break event is read.
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeParcelable(getBreakEvent(), flags);
    }
}
