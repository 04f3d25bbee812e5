/*
 * Wrapper for the JSON "accountLinks" array. It is parcelled as a typed list whose elements are
 * rebuilt through ECAccountLink.CREATOR.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECAccountLinks extends ECDataModel implements Parcelable {

    /**
     * Starts as an empty list, so getAccountLinks returns a non-null list until a setter assigns
     * null.
     */
    @JsonProperty("accountLinks")
    private List<ECAccountLink> accountLinks = new ArrayList<ECAccountLink>();

    @JsonProperty("accountLinks")
    public List<ECAccountLink> getAccountLinks() {
        return accountLinks;
    }

    @JsonProperty("accountLinks")
    public void setAccountLinks(List<ECAccountLink> accountLinks) {
        this.accountLinks = accountLinks;
    }

    public ECAccountLinks() {
    }

    protected ECAccountLinks(Parcel in) {
        // createTypedArrayList returns null when the list written was null, so the field can be
        // null after unparcelling.
        accountLinks = in.createTypedArrayList(ECAccountLink.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own writeToParcel, matching the typed read in the
        // constructor.
        dest.writeTypedList(accountLinks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECAccountLinks> CREATOR = new Creator<ECAccountLinks>() {
        @Override
        public ECAccountLinks createFromParcel(Parcel in) {
            return new ECAccountLinks(in);
        }

        @Override
        public ECAccountLinks[] newArray(int size) {
            return new ECAccountLinks[size];
        }
    };
}
