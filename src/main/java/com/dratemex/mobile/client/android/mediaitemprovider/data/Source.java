package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/**
 * Where and how a media item or break item is streamed.
 */
public interface Source<T extends SourceItem> extends Parcelable {
    String getStreamingUrl();

    String getContentType();

    String getManifest();

    List<T> getSourceItemList();

    /**
     * @return a source like this one that streams from the given url
     */
    Source<T> updateSourceUrl(String url);
}
