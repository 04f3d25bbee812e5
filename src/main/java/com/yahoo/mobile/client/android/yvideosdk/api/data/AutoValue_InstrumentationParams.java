/*
 * Makes InstrumentationParams parcelable. writeToParcel writes, for each id in turn, an int flag
 * and then the string only when the id is present. CREATOR reads back the same sequence in the
 * same order.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_InstrumentationParams extends $AutoValue_InstrumentationParams {

    /**
     * Must read the requestId pair first and the paId pair second, mirroring writeToParcel, or the
     * ids come back swapped or misaligned.
     */
    public static final Parcelable.Creator<AutoValue_InstrumentationParams> CREATOR = new Parcelable.Creator<AutoValue_InstrumentationParams>() {
        @Override
        public AutoValue_InstrumentationParams createFromParcel(Parcel in) {
            // Each id is preceded by a flag saying whether it is present, matching the write order.
            return new AutoValue_InstrumentationParams(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public AutoValue_InstrumentationParams[] newArray(int size) {
            return new AutoValue_InstrumentationParams[size];
        }
    };

    AutoValue_InstrumentationParams(String requestId, String paId) {
        super(requestId, paId);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A flag of 1 means null and 0 means a string follows. For requestId "r" and paId null the
        // parcel holds 0, "r", 1.
        if (getRequestId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getRequestId());
        }
        if (getPaId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPaId());
        }
    }
}
