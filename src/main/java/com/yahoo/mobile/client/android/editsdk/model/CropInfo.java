/*
 * Carries a crop rectangle, a display rectangle and a CropType through an Android Parcel.
 * writeToParcel writes the two RectF values and then the enum as a Serializable. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two sequences
 * must change together.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropInfo implements Parcelable {
    /**
     * Each constant pairs a fixed-aspect flag with an X and a Y ratio; CUSTOM is the only one that
     * leaves the aspect free.
     */
    public static enum CropType {
        CUSTOM(false, 0, 0),
        FIXED_ORIGINAL(true, 0, 0),
        FIXED_SQUARE(true, 1, 1);

        private boolean mIsFixedAspectRatio;
        private int mRatioX;
        private int mRatioY;

        private CropType(boolean isFixedAspectRatio, int ratioX, int ratioY) {
            mIsFixedAspectRatio = isFixedAspectRatio;
            mRatioX = ratioX;
            mRatioY = ratioY;
        }
    }

    public CropInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    public CropInfo(Parcel source) {
        this.cropRect =
                source.readParcelable(RectF.class.getClassLoader());
        this.displayRect =
                source.readParcelable(RectF.class.getClassLoader());
        this.cropType = (CropType) source.readSerializable();
    }

    RectF cropRect;
    RectF displayRect;
    CropType cropType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cropRect, flags);
        dest.writeParcelable(displayRect, flags);
        dest.writeSerializable(cropType);
    }

    public static final Parcelable.Creator<CropInfo> CREATOR
            = new Parcelable.Creator<CropInfo>() {
        @Override
        public CropInfo createFromParcel(Parcel source) {
            return new CropInfo(source);
        }

        @Override
        public CropInfo[] newArray(int size) {
            return new CropInfo[size];
        }
    };
}
