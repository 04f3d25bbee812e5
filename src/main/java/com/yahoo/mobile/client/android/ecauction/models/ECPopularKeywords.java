/*
 * Jackson-mapped list of ECPopularKeyword entries that can also travel in an Android Parcel. The
 * single list is written with writeTypedList and rebuilt through ECPopularKeyword.CREATOR, so each
 * keyword must be Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECPopularKeywords extends ECDataModel implements Parcelable {
    private ArrayList<ECPopularKeyword> keywords;

    public ArrayList<ECPopularKeyword> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<ECPopularKeyword> keywords) {
        this.keywords = keywords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.keywords);
    }

    public ECPopularKeywords() {
    }

    protected ECPopularKeywords(Parcel in) {
        // A list written as null comes back null and an empty list comes back empty, so callers
        // should handle both.
        this.keywords = in.createTypedArrayList(ECPopularKeyword.CREATOR);
    }

    /**
     * Android finds this static CREATOR by name when rebuilding ECPopularKeywords objects or
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ECPopularKeywords> CREATOR = new Parcelable.Creator<ECPopularKeywords>() {
        @Override
        public ECPopularKeywords createFromParcel(Parcel source) {
            return new ECPopularKeywords(source);
        }

        @Override
        public ECPopularKeywords[] newArray(int size) {
            return new ECPopularKeywords[size];
        }
    };
}
