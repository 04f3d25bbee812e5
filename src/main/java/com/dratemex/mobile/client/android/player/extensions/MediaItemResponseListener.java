package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Told whether each media item of the player's playlist loaded. On an error the listener answers
 * through the callback, which may already be gone.
 */
public interface MediaItemResponseListener {

    void onLoadSuccess(MediaItem mediaItem);

    void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> updateMediaItem);
}
