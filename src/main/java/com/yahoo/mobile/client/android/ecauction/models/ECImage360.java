/*
 * Carries four values read from the JSON keys count, unitImageHeight, unitImageWidth and url, and
 * moves them between Android components as a Parcelable. Jackson builds it with the no-argument
 * constructor and the annotated setters, skips unknown keys and leaves null fields out when
 * writing. writeToParcel and the Parcel constructor share one fixed order, three ints then one
 * string, and must be changed together.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)//null property will be ignored
@Keep
public class ECImage360 extends ECDataModel implements Parcelable {

    @JsonProperty("count")
    private int count;
    @JsonProperty("unitImageHeight")
    private int unitImageHeight;
    @JsonProperty("unitImageWidth")
    private int unitImageWidth;
    @JsonProperty("url")
    private String url;

    /**
     * Jackson needs this constructor because it creates the object empty and then fills the fields
     * through the setters.
     */
    public ECImage360() {
    }

    @JsonProperty("count")
    public int getCount() {
        return count;
    }

    @JsonProperty("unitImageHeight")
    public int getUnitImageHeight() {
        return unitImageHeight;
    }

    @JsonProperty("unitImageWidth")
    public int getUnitImageWidth() {
        return unitImageWidth;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("count")
    public void setCount(int count) {
        this.count = count;
    }

    @JsonProperty("unitImageHeight")
    public void setUnitImageHeight(int unitImageHeight) {
        this.unitImageHeight = unitImageHeight;
    }

    @JsonProperty("unitImageWidth")
    public void setUnitImageWidth(int unitImageWidth) {
        this.unitImageWidth = unitImageWidth;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; swapping two of the
        // ints would silently exchange their values after unparcelling.
        dest.writeInt(this.count);
        dest.writeInt(this.unitImageHeight);
        dest.writeInt(this.unitImageWidth);
        dest.writeString(this.url);
    }

    protected ECImage360(Parcel in) {
        this.count = in.readInt();
        this.unitImageHeight = in.readInt();
        this.unitImageWidth = in.readInt();
        this.url = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances, so it has to stay public,
     * static and named CREATOR.
     */
    public static final Creator<ECImage360> CREATOR = new Creator<ECImage360>() {
        @Override
        public ECImage360 createFromParcel(Parcel source) {
            return new ECImage360(source);
        }

        @Override
        public ECImage360[] newArray(int size) {
            return new ECImage360[size];
        }
    };
}
