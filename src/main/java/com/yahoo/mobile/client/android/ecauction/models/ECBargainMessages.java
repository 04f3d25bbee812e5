/*
 * Wraps one page of bargain messages as returned by the server, with pagination and an optional
 * error list. It binds from JSON through Jackson and travels between Android components as a
 * Parcelable. The Parcel reader and writer must keep the same field order.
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
public class ECBargainMessages extends ECDataModel implements Parcelable {
    /**
     * Defaults to an empty list, so a response with no bargainMessages key still gives an empty
     * list. setBargainMessages may replace it with null.
     */
    @JsonProperty("bargainMessages")
    private List<ECBargainMessage> bargainMessages = new ArrayList<>();
    @JsonProperty("pagination")
    private ECPagination pagination;
    /**
     * Stays null unless the payload has errors. Because of NON_NULL, a null list is left out of
     * serialised JSON.
     */
    @JsonProperty("errors")
    private List<ECError> errors;

    @JsonProperty("bargainMessages")
    public List<ECBargainMessage> getBargainMessages() {
        return bargainMessages;
    }

    @JsonProperty("bargainMessages")
    public void setBargainMessages(List<ECBargainMessage> bargainMessages) {
        this.bargainMessages = bargainMessages;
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

    public ECBargainMessages() {}

    /**
     * Reads messages, pagination, then errors, in the order writeToParcel writes them. A null list
     * written by writeTypedList comes back as null from createTypedArrayList, so a missing errors
     * list stays null after transfer.
     */
    protected ECBargainMessages(Parcel in) {
        bargainMessages = in.createTypedArrayList(ECBargainMessage.CREATOR);
        pagination = in.readParcelable(ECPagination.class.getClassLoader());
        errors = in.createTypedArrayList(ECError.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each message is flattened through ECBargainMessage.writeToParcel, including its local
        // stamp.
        dest.writeTypedList(bargainMessages);
        dest.writeParcelable(pagination, flags);
        dest.writeTypedList(errors);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ECBargainMessages> CREATOR = new Parcelable.Creator<ECBargainMessages>() {
        @Override
        public ECBargainMessages createFromParcel(Parcel in) {
            return new ECBargainMessages(in);
        }

        @Override
        public ECBargainMessages[] newArray(int size) {
            return new ECBargainMessages[size];
        }
    };
}
