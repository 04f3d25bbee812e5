/*
 * Holds one promotion: an id, a description and a list of ECPromotionValue entries, mapped from
 * the JSON keys id, desc and values. As a Parcelable it writes the list as a typed list, whose
 * elements are rebuilt through ECPromotionValue.CREATOR, and then the two strings. The two
 * constants are id strings that callers can compare with getId.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)//null property will be ignored
public class ECPromotion extends ECDataModel implements Parcelable {

    public static final String YAPEE_FAMI_SHIP_FEE = "yapeeFamiShipFee";
    public static final String YAPEE_CVS_SHIP_FEE = "yapeeCVSShipFee";

    @JsonProperty("values")
    private List<ECPromotionValue> values;
    @JsonProperty("id")
    private String id;
    @JsonProperty("desc")
    private String desc;

    public ECPromotion() {
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public List<ECPromotionValue> getValues() {
        return values;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValues(List<ECPromotionValue> values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first because the Parcel constructor reads it first. writeTypedList
        // stores no class names, so the reader has to know the element type.
        dest.writeTypedList(this.values);
        dest.writeString(this.id);
        dest.writeString(this.desc);
    }

    protected ECPromotion(Parcel in) {
        // Rebuilds each element into a new ArrayList through ECPromotionValue.CREATOR.
        this.values = in.createTypedArrayList(ECPromotionValue.CREATOR);
        this.id = in.readString();
        this.desc = in.readString();
    }

    public static final Creator<ECPromotion> CREATOR = new Creator<ECPromotion>() {
        @Override
        public ECPromotion createFromParcel(Parcel source) {
            return new ECPromotion(source);
        }

        @Override
        public ECPromotion[] newArray(int size) {
            return new ECPromotion[size];
        }
    };

    /**
     * Source-retained and without members, so it is dropped at compile time and adds nothing at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ID{ }
}
