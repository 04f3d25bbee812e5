/*
 * Holds where a media item streams from: a url, an optional content type and manifest, and a list
 * of source items, all of which travel through a Parcel. The list constructor copies the given
 * items into this source's own list, so later changes to the caller's list do not reach it. The
 * Parcel constructor must read the fields in the same order that writeToParcel writes them: url,
 * content type, manifest, then the list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The source of a media item that is played straight from a stream url, optionally with the
 * manifest text and the source items already at hand.
 */
public class DefaultSource implements Source<SourceItem> {

    private final String streamingUrl;
    @Nullable
    private final String contentType;
    @Nullable
    private final String manifest;
    /**
     * Never null: a null list passed to the constructor leaves it empty.
     */
    private final List<SourceItem> sourceItemList = new ArrayList<>();

    public DefaultSource(String streamingUrl, @Nullable String contentType) {
        this(streamingUrl, contentType, null, null);
    }

    public DefaultSource(String streamingUrl, @Nullable String contentType, @Nullable String manifest,
                         @Nullable List<? extends SourceItem> sourceItemList) {
        this.streamingUrl = streamingUrl;
        this.contentType = contentType;
        this.manifest = manifest;
        if (sourceItemList != null) {
            this.sourceItemList.addAll(sourceItemList);
        }
    }

    protected DefaultSource(Parcel in) {
        streamingUrl = in.readString();
        contentType = in.readString();
        manifest = in.readString();
        // The class loader of the runtime class is used to find the classes of the items that
        // writeList wrote.
        in.readList(sourceItemList, getClass().getClassLoader());
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getManifest() {
        return manifest;
    }

    @Override
    public List<SourceItem> getSourceItemList() {
        // Returns the internal list itself, so a caller that adds or removes items changes this
        // source.
        return sourceItemList;
    }

    /**
     * A copy of this source for another url; the manifest belongs to the old url and is dropped.
     */
    @Override
    public Source<SourceItem> updateSourceUrl(String url) {
        // The new source gets its own list, but that list holds the same item objects as this one.
        return new DefaultSource(url, contentType, null, sourceItemList);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamingUrl);
        dest.writeString(contentType);
        dest.writeString(manifest);
        dest.writeList(sourceItemList);
    }

    public static final Parcelable.Creator<DefaultSource> CREATOR = new Parcelable.Creator<DefaultSource>() {
        @Override
        public DefaultSource createFromParcel(Parcel in) {
            return new DefaultSource(in);
        }

        @Override
        public DefaultSource[] newArray(int size) {
            return new DefaultSource[size];
        }
    };
}
