/*
 * Wraps the list of ECPromotion objects found under the JSON key promotion and carries it as a
 * Parcelable. Unlike ECPromotion, it writes the list with the generic writeList, which records the
 * type of each element, and reads it back with readList.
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
@JsonInclude(JsonInclude.Include.NON_NULL)//null property will be ignored
public class ECPromotions extends ECDataModel implements Parcelable {

    @JsonProperty("promotion")
    private List<ECPromotion> promotion;

    public ECPromotions() {
    }

    public List<ECPromotion> getPromotion() {
        return promotion;
    }

    public void setPromotion(List<ECPromotion> promotion) {
        this.promotion = promotion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.promotion);
    }

    /**
     * Always starts from a new ArrayList, so the field is not null after unparcelling. The
     * ECPromotion class loader lets readList resolve the element class that writeList recorded.
     */
    protected ECPromotions(Parcel in) {
        this.promotion = new ArrayList<ECPromotion>();
        in.readList(this.promotion, ECPromotion.class.getClassLoader());
    }

    public static final Creator<ECPromotions> CREATOR = new Creator<ECPromotions>() {
        @Override
        public ECPromotions createFromParcel(Parcel source) {
            return new ECPromotions(source);
        }

        @Override
        public ECPromotions[] newArray(int size) {
            return new ECPromotions[size];
        }
    };
}
