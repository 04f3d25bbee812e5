/*
 * Holds the error message returned by an input-validation call, read from the JSON key errorMsg
 * and carried as a Parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class YahooInputValidation extends ECDataModel implements Parcelable {

    // Jsonation
    @JsonProperty("errorMsg")
    private String errorMessage;

    // Getters
    public String getErrorMessage() {
        return errorMessage;
    }

    public YahooInputValidation() {
        super();
    }

    public static final Creator<YahooInputValidation> CREATOR = new Creator<YahooInputValidation>() {
        @Override
        public YahooInputValidation createFromParcel(Parcel in) {
            return new YahooInputValidation(in);
        }

        @Override
        public YahooInputValidation[] newArray(int size) {
            return new YahooInputValidation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null too, so a missing message stays null after the
        // round trip.
        dest.writeString(errorMessage);
    }

    protected YahooInputValidation(Parcel in) {
        errorMessage = in.readString();
    }
}
