/*
 * Wraps the list of payment types, read from the JSON payTypes array and carried as a Parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentTypes extends ECDataModel implements Parcelable {

    //Jsonation
    @JsonProperty("payTypes")
    private List<PaymentType> payTypes = new ArrayList<PaymentType>();

    //Constructor
    public PaymentTypes(){
    }

    //Getter
    public List<PaymentType> getPayTypes() {
        // The list is non-null by default because the field starts as an empty list, though
        // Jackson or setPayTypes may still replace it with null.
        return payTypes;
    }

    public void setPayTypes(List<PaymentType> payTypes) {
        this.payTypes = payTypes;
    }

    public static final Creator<PaymentTypes> CREATOR = new Creator<PaymentTypes>() {
        @Override
        public PaymentTypes createFromParcel(Parcel in) {
            return new PaymentTypes(in);
        }

        @Override
        public PaymentTypes[] newArray(int size) {
            return new PaymentTypes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written by PaymentType's own writeToParcel; a null list travels as
        // length -1 and comes back null.
        dest.writeTypedList(this.payTypes);
    }

    protected PaymentTypes(Parcel in) {
        this.payTypes = in.createTypedArrayList(PaymentType.CREATOR);
    }
}
