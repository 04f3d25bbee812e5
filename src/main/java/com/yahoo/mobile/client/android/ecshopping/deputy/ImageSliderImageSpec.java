/*
 * Parcelable bundle of an optional spec id and title together with the list of images for that
 * spec, so it can pass between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages;

import java.util.List;

public class ImageSliderImageSpec implements Parcelable {

    public static final Parcelable.Creator<ImageSliderImageSpec> CREATOR = new Parcelable.Creator<ImageSliderImageSpec>() {
        @Override
        public ImageSliderImageSpec createFromParcel(Parcel source) {
            return new ImageSliderImageSpec(source);
        }

        @Override
        public ImageSliderImageSpec[] newArray(int size) {
            return new ImageSliderImageSpec[size];
        }
    };

    public String specId;
    public String specTitle;
    public List<ECImages.Image> images;

    public ImageSliderImageSpec(List<ECImages.Image> images) {
        // Used when images are not tied to a spec; id and title stay null, which writeString and
        // readString carry through unchanged.
        this(null, null, images);
    }

    public ImageSliderImageSpec(String specId, String specTitle, List<ECImages.Image> images) {
        this.specId = specId;
        this.specTitle = specTitle;
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.specId);
        dest.writeString(this.specTitle);
        dest.writeTypedList(this.images);
    }

    protected ImageSliderImageSpec(Parcel in) {
        this.specId = in.readString();
        this.specTitle = in.readString();
        // Reads the list with ECImages.Image.CREATOR, matching writeTypedList above; a null list
        // is written with a -1 length and comes back as null.
        this.images = in.createTypedArrayList(ECImages.Image.CREATOR);
    }
}
