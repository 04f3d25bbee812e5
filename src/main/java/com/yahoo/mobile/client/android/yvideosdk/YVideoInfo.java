package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The video a toolbox presents: its media item and the mime type it is streamed in.
 */
public class YVideoInfo {

    @Nullable
    private final MediaItem mMediaItem;
    private final int mMimeType;

    public YVideoInfo(@Nullable MediaItem mediaItem, int mimeType) {
        mMediaItem = mediaItem;
        mMimeType = mimeType;
    }

    @Nullable
    public MediaItem getMediaItem() {
        return mMediaItem;
    }

    public int getMimeType() {
        return mMimeType;
    }
}
