/*
 * Carries one caption track, the language, URL and content type, which Gson fills from JSON or the
 * Android Parcel machinery rebuilds across process or component bounds. Value equality and hashing
 * use the same three fields, so two captions with equal lang, url and contentType match in sets
 * and maps.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ClosedCaption implements Parcelable {

    @SerializedName("url")
    public String url;

    @SerializedName("lang")
    public String lang;

    @SerializedName("content_type")
    public String contentType;

    /**
     * Gson does not call this constructor, since it takes arguments, so JSON-built instances get
     * their fields straight from the keys.
     */
    public ClosedCaption(final String lang,
                         final String url,
                         final String contentType) {
        this.lang = lang;
        this.url = url;
        this.contentType = contentType;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ClosedCaption closedCaption = (ClosedCaption) object;
        // Objects.equals treats two nulls as equal, so captions missing the same fields still
        // compare equal.
        return Objects.equals(lang, closedCaption.lang) &&
               Objects.equals(url, closedCaption.url) &&
               Objects.equals(contentType, closedCaption.contentType);
    }

    /**
     * The write order, lang then url then contentType, must match the read order in the Parcel
     * constructor or the values swap places.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(lang);
        dest.writeString(url);
        dest.writeString(contentType);
    }

    protected ClosedCaption(final Parcel source) {
        lang = source.readString();
        url = source.readString();
        contentType = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero, as the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lang, url, contentType);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ClosedCaption> CREATOR =
            new Parcelable.Creator<ClosedCaption>() {
        @Override
        public ClosedCaption createFromParcel(Parcel in) {
            return new ClosedCaption(in);
        }
        @Override
        public ClosedCaption[] newArray(int size) {
            return new ClosedCaption[size];
        }
    };

}
