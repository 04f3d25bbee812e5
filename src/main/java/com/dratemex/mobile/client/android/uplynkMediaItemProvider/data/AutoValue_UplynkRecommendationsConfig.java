/*
 * Sends a start and count pair through an Android Parcel. writeToParcel writes start and then
 * count as ints, and CREATOR reads two ints back in the same order into the constructor. Swapping
 * the order on either side would silently swap the two values.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_UplynkRecommendationsConfig extends $AutoValue_UplynkRecommendationsConfig {

    public static final Parcelable.Creator<AutoValue_UplynkRecommendationsConfig> CREATOR = new Parcelable.Creator<AutoValue_UplynkRecommendationsConfig>() {
        @Override
        public AutoValue_UplynkRecommendationsConfig createFromParcel(Parcel in) {
            return new AutoValue_UplynkRecommendationsConfig(
                in.readInt(),
                in.readInt());
        }

        @Override
        public AutoValue_UplynkRecommendationsConfig[] newArray(int size) {
            return new AutoValue_UplynkRecommendationsConfig[size];
        }
    };

    AutoValue_UplynkRecommendationsConfig(int start, int count) {
        super(start, count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values are primitives, so no null markers are needed. For example, start 5 and
        // count 10 travel as the ints 5 and then 10.
        dest.writeInt(getStart());
        dest.writeInt(getCount());
    }
}
