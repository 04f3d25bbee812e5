/*
 * Jackson-mapped container for a list of ECHotHit entries plus a ccode string, which can also be
 * carried in an Android Parcel. The list is written with writeTypedList and read back with
 * createTypedArrayList using ECHotHit.CREATOR, so the nested type must be Parcelable with its own
 * CREATOR.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECHotHits extends ECDataModel implements Parcelable {
    private ArrayList<ECHotHit> hotLists;
    private String ccode;

    public ArrayList<ECHotHit> getHotLists() {
        return hotLists;
    }

    public void setHotLists(ArrayList<ECHotHit> hotLists) {
        this.hotLists = hotLists;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public ECHotHits() {
    }

    /**
     * Field order here must match writeToParcel: hotLists first, then ccode.
     */
    protected ECHotHits(Parcel in) {
        this.hotLists = in.createTypedArrayList(ECHotHit.CREATOR);
        this.ccode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList also records a null list, and createTypedArrayList restores it as null;
        // an empty list comes back empty.
        dest.writeTypedList(this.hotLists);
        dest.writeString(this.ccode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ECHotHits> CREATOR = new Parcelable.Creator<ECHotHits>() {
        @Override
        public ECHotHits createFromParcel(Parcel source) {
            return new ECHotHits(source);
        }

        @Override
        public ECHotHits[] newArray(int size) {
            return new ECHotHits[size];
        }
    };
}
