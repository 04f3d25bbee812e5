package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * Identifies a media item: the id it is looked up by and the URL parts the request is built from.
 */
public interface MediaItemIdentifier extends Parcelable {
    String getId();

    String getBaseUrl();

    String getQueryString();

    /**
     * Instrumentation carried with the request; identifiers that carry none return null.
     */
    default MediaItemInstrumentation getMediaItemInstrumentation() {
        return null;
    }
}
