/*
 * Maps one payment-type JSON object to fields and carries it between Android components as a
 * Parcel. Unknown JSON keys are skipped, and absent ones keep their defaults of 0 or false. The
 * Parcel format is four ints followed by two flag bytes. The Parcel constructor must read them in
 * exactly the order that writeToParcel writes them.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ignoreUnknown keeps extra JSON keys from failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentType extends ECDataModel implements Parcelable {

    @JsonProperty("partnerId")
    private int partnerId;
    @JsonProperty("type")
    private int type;
    @JsonProperty("remainingDiscountTimes")
    private int remainingDiscountTimes;
    @JsonProperty("option")
    private int option;
    @JsonProperty("allowMobilePayment")
    private boolean allowMobilePayment;
    @JsonProperty("allowMobilePartialPaymentWithAccountBalance")
    private boolean allowMobilePartialPaymentWithAccountBalance;

    //Constructor
    public PaymentType(){
    }

    //Getter
    public int getPartnerId() {
        return partnerId;
    }
    public int getType() {
        return type;
    }
    public int getRemainingDiscountTimes() {
        return remainingDiscountTimes;
    }
    public int getOption() {
        return option;
    }
    public boolean isAllowMobilePayment() {
        return allowMobilePayment;
    }
    public boolean isAllowMobilePartialPaymentWithAccountBalance() {
        return allowMobilePartialPaymentWithAccountBalance;
    }

    //Setter
    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setRemainingDiscountTimes(int remainingDiscountTimes) {
        this.remainingDiscountTimes = remainingDiscountTimes;
    }
    public void setOption(int option) {
        this.option = option;
    }
    public void setAllowMobilePayment(boolean allowMobilePayment) {
        this.allowMobilePayment = allowMobilePayment;
    }
    public void setAllowMobilePartialPaymentWithAccountBalance(boolean allowMobilePartialPaymentWithAccountBalance) {
        this.allowMobilePartialPaymentWithAccountBalance = allowMobilePartialPaymentWithAccountBalance;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<PaymentType> CREATOR = new Creator<PaymentType>() {
        @Override
        public PaymentType createFromParcel(Parcel in) {
            return new PaymentType(in);
        }

        @Override
        public PaymentType[] newArray(int size) {
            return new PaymentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: partnerId, type, remainingDiscountTimes, option, then
        // the two flags.
        dest.writeInt(this.partnerId);
        dest.writeInt(this.type);
        dest.writeInt(this.remainingDiscountTimes);
        dest.writeInt(this.option);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.allowMobilePayment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowMobilePartialPaymentWithAccountBalance ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the same six values in the same order as writeToParcel, and any byte other than 0
     * reads back as true. Changing one side without the other shifts every later field.
     */
    protected PaymentType(Parcel in) {
        this.partnerId = in.readInt();
        this.type = in.readInt();
        this.remainingDiscountTimes = in.readInt();
        this.option = in.readInt();
        this.allowMobilePayment = in.readByte() != 0;
        this.allowMobilePartialPaymentWithAccountBalance = in.readByte() != 0;
    }
}
