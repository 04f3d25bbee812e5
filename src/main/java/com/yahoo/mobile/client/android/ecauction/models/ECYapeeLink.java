/*
 * Holds a partner link URL and an error list. Jackson maps them from JSON through explicit
 * property names, and they are passed between Android components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECYapeeLink extends ECDataModel implements Parcelable {

    @JsonProperty("partnerLinkUrl")
    private String partnerLinkUrl;

    @JsonProperty("errors")
    private ArrayList<ECError> errors;

    public String getPartnerLinkUrl() {
        return partnerLinkUrl;
    }

    public void setPartnerLinkUrl(String partnerLinkUrl) {
        this.partnerLinkUrl = partnerLinkUrl;
    }

    public ArrayList<ECError> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<ECError> errors) {
        this.errors = errors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the URL first and then the errors. The Parcel constructor reads them in that same
        // order, so the two methods must change together.
        dest.writeString(partnerLinkUrl);
        dest.writeTypedList(errors);
    }

    public ECYapeeLink() {
    }

    protected ECYapeeLink(Parcel in) {
        partnerLinkUrl = in.readString();
        // ECError.CREATOR rebuilds each error, and a list written as null is read back as null.
        errors = in.createTypedArrayList(ECError.CREATOR);
    }

    public static final Creator<ECYapeeLink> CREATOR = new Creator<ECYapeeLink>() {
        @Override
        public ECYapeeLink createFromParcel(Parcel in) {
            return new ECYapeeLink(in);
        }

        @Override
        public ECYapeeLink[] newArray(int size) {
            return new ECYapeeLink[size];
        }
    };
}
