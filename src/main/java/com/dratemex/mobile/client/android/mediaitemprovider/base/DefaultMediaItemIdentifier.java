/*
 * Identifies a media item by an id string plus the base URL and query string it came from, with
 * optional instrumentation, and carries all four fields across a Parcel. The public constructors
 * work out the id and defaults, then pass everything to one private constructor that sets the
 * fields. Equality and hashing use only id, base URL and query string, so instrumentation never
 * affects lookups in maps or sets.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.DefaultMediaItemInstrumentation;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;

import java.util.Objects;

/**
 * Defaut implementation for the MediaItemIdentifier interface
 */
public class DefaultMediaItemIdentifier implements MediaItemIdentifier {
    private final String id;
    private final String baseUrl;
    private final String queryString;
    private final DefaultMediaItemInstrumentation mediaItemInstrumentation;

    /**
     * An id-only identifier gets an empty base URL, an empty query string and no instrumentation.
     */
    public DefaultMediaItemIdentifier(String id) {
        this(id, "", "", null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means a subclass instance is never equal to a plain
        // DefaultMediaItemIdentifier, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        DefaultMediaItemIdentifier that = (DefaultMediaItemIdentifier) o;
        return Objects.equals(id, that.id) && Objects.equals(baseUrl, that.baseUrl) && Objects.equals(queryString, that.queryString);
    }

    public DefaultMediaItemIdentifier(@NonNull String baseUrl, @Nullable String queryString) {
        // The id is the base URL followed by the query string, or the base URL alone when the
        // query is null or empty. For example, "base" with "?q=1" gives "base?q=1" and "base" with
        // null gives "base", while queryString itself keeps the null.
        this(baseUrl + (TextUtils.isEmpty(queryString) ? "" : queryString), baseUrl, queryString, null);
    }

    public DefaultMediaItemIdentifier(@NonNull String baseUrl, @Nullable String queryString,
                                      @Nullable DefaultMediaItemInstrumentation mediaItemInstrumentation) {
        this(baseUrl + (TextUtils.isEmpty(queryString) ? "" : queryString) , baseUrl, queryString, mediaItemInstrumentation);
    }

    private DefaultMediaItemIdentifier(String id, String baseUrl, String queryString,
                                       DefaultMediaItemInstrumentation mediaItemInstrumentation) {
        this.id = id;
        this.baseUrl = baseUrl;
        this.queryString = queryString;
        this.mediaItemInstrumentation = mediaItemInstrumentation;
    }

    /**
     * Reads in the order writeToParcel writes: id, base URL, query string, instrumentation.
     * Changing one order without the other mixes the fields up.
     */
    protected DefaultMediaItemIdentifier(Parcel in) {
        id = in.readString();
        baseUrl = in.readString();
        queryString = in.readString();
        mediaItemInstrumentation = in.readParcelable(DefaultMediaItemInstrumentation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQueryString() {
        return queryString;
    }

    @Override
    public DefaultMediaItemInstrumentation getMediaItemInstrumentation() {
        return this.mediaItemInstrumentation;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal identifiers share a hash.
        return Objects.hash(id, baseUrl, queryString);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(baseUrl);
        dest.writeString(queryString);
        dest.writeParcelable(mediaItemInstrumentation, flags);
    }

    public static final Creator<DefaultMediaItemIdentifier> CREATOR = new Creator<DefaultMediaItemIdentifier>() {
        @Override
        public DefaultMediaItemIdentifier createFromParcel(Parcel in) {
            return new DefaultMediaItemIdentifier(in);
        }

        @Override
        public DefaultMediaItemIdentifier[] newArray(int size) {
            return new DefaultMediaItemIdentifier[size];
        }
    };
}
