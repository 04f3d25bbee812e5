/*
 * Holds one value of a promotion: two membership flags, a count of remaining discounts and the
 * strings type, value and status, each bound to a fixed JSON key through JsonProperty. Because the
 * keys are set on the fields, unusual getter names such as isIsYapeeNewMember do not change the
 * JSON mapping. As a Parcelable it uses a fixed order: two flag bytes, one int, then type, value
 * and status.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)//null property will be ignored
public class ECPromotionValue extends ECDataModel implements Parcelable {

    /**
     * Status strings; the status field starts as INELIGIBLE.
     */
    public static final String ELIGIBLE = "eligible";
    public static final String INELIGIBLE = "ineligible";

    public static final String SHIPFEE = "shipfee";

    @JsonProperty("isYapeeExistedMember")
    private boolean isYapeeExistedMember;
    @JsonProperty("isYapeeNewMember")
    private boolean isYapeeNewMember;
    @JsonProperty("remainingDiscountTimes")
    private int remainingDiscountTimes;
    @JsonProperty("type")
    private String type;
    @JsonProperty("value")
    private String value;
    @JsonProperty("status")
    private String status = INELIGIBLE;

    public ECPromotionValue() {
    }

    public int getRemainingDiscountTimes() {
        return remainingDiscountTimes;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isIsYapeeExistedMember() {
        return isYapeeExistedMember;
    }

    public boolean isIsYapeeNewMember() {
        return isYapeeNewMember;
    }

    public void setIsYapeeExistedMember(boolean isYapeeExistedMember) {
        this.isYapeeExistedMember = isYapeeExistedMember;
    }

    public void setIsYapeeNewMember(boolean isYapeeNewMember) {
        this.isYapeeNewMember = isYapeeNewMember;
    }

    public void setRemainingDiscountTimes(int remainingDiscountTimes) {
        this.remainingDiscountTimes = remainingDiscountTimes;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as byte 1 or 0 and read back as true for any non-zero byte; the
        // order here must match the Parcel constructor field for field.
        dest.writeByte(this.isYapeeExistedMember ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isYapeeNewMember ? (byte) 1 : (byte) 0);
        dest.writeInt(this.remainingDiscountTimes);
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.status);
    }

    protected ECPromotionValue(Parcel in) {
        this.isYapeeExistedMember = in.readByte() != 0;
        this.isYapeeNewMember = in.readByte() != 0;
        this.remainingDiscountTimes = in.readInt();
        this.type = in.readString();
        this.value = in.readString();
        // Reading replaces the INELIGIBLE default with whatever was written, including null.
        this.status = in.readString();
    }

    public static final Creator<ECPromotionValue> CREATOR = new Creator<ECPromotionValue>() {
        @Override
        public ECPromotionValue createFromParcel(Parcel source) {
            return new ECPromotionValue(source);
        }

        @Override
        public ECPromotionValue[] newArray(int size) {
            return new ECPromotionValue[size];
        }
    };

    /**
     * TYPE and STATUS are source-retained marker annotations without members, so neither survives
     * compilation and neither checks any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {}

}
