package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * this class is not deserialized by json, but use raw string instead.
 * it's target for result very special case, like json , raw , custom format ..etc
 */
@JsonIgnoreProperties(ignoreUnknown = true)//not handle by response scheme
@JsonInclude(JsonInclude.Include.NON_NULL)//null property will be ignored
public class IgnoredDataModel extends ECDataModel implements Parcelable {

    @JsonIgnore
    private String bodyString;

    /**
     * The body is kept as given, with no parsing.
     */
    public IgnoredDataModel(String bodyString) {
        this.bodyString = bodyString;
    }

    public IgnoredDataModel() {
    }

    @JsonIgnore
    public @NonNull String getBodyString() {
        // Never returns null; a null or empty body becomes "", so callers cannot tell the two
        // apart.
        return TextUtils.isEmpty(bodyString) ? "" : bodyString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bodyString);
    }

    protected IgnoredDataModel(Parcel in) {
        this.bodyString = in.readString();
    }

    public static final Creator<IgnoredDataModel> CREATOR = new Creator<IgnoredDataModel>() {
        @Override
        public IgnoredDataModel createFromParcel(Parcel source) {
            return new IgnoredDataModel(source);
        }

        @Override
        public IgnoredDataModel[] newArray(int size) {
            return new IgnoredDataModel[size];
        }
    };
}
