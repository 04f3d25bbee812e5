/*
 * Wraps one page of bargains with pagination and an optional error list. Jackson binds it from
 * JSON, and it is carried between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same order: bargains, pagination, errors.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECBargains extends ECDataModel implements Parcelable{
    /**
     * Defaults to an empty list, so a response without a bargains key still iterates safely.
     * setBargains can store null.
     */
    @JsonProperty("bargains")
    private List<ECBargain> bargains = new ArrayList<>();
    @JsonProperty("pagination")
    private ECPagination pagination;
    /**
     * Null until the response includes errors. NON_NULL leaves it out of serialised JSON while it
     * is null.
     */
    @JsonProperty("errors")
    private List<ECError> errors;

    @JsonProperty("bargains")
    public List<ECBargain> getBargains() {
        return bargains;
    }

    @JsonProperty("bargains")
    public void setBargains(List<ECBargain> bargains) {
        this.bargains = bargains;
    }

    @JsonProperty("pagination")
    public ECPagination getPagination() {
        return pagination;
    }

    @JsonProperty("pagination")
    public void setPagination(ECPagination pagination) {
        this.pagination = pagination;
    }

    @JsonProperty("errors")
    public List<ECError> getErrors() {
        return errors;
    }

    @JsonProperty("errors")
    public void setErrors(List<ECError> errors) {
        this.errors = errors;
    }

    public ECBargains() {}

    /**
     * Must match writeToParcel exactly. A null bargains or errors list written out comes back as
     * null, not as an empty list.
     */
    protected ECBargains(Parcel in) {
        bargains = in.createTypedArrayList(ECBargain.CREATOR);
        pagination = in.readParcelable(ECPagination.class.getClassLoader());
        errors = in.createTypedArrayList(ECError.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(bargains);
        dest.writeParcelable(pagination, 0);
        dest.writeTypedList(errors);
    }

    public static final Parcelable.Creator<ECBargains> CREATOR = new Parcelable.Creator<ECBargains>() {
        @Override
        public ECBargains createFromParcel(Parcel in) {
            return new ECBargains(in);
        }

        @Override
        public ECBargains[] newArray(int size) {
            return new ECBargains[size];
        }
    };
}
