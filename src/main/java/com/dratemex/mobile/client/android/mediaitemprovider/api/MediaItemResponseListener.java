package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Receives the media items a request resolved; an empty list when none could be resolved.
 */
public interface MediaItemResponseListener<T extends MediaItem> {
    void onMediaItemsAvailable(@NonNull List<T> mediaItems);
}
