package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * The listener a player has until the app sets its own: an item that fails to load fails the
 * playback with an error naming the item.
 */
public class DefaultMediaItemResponseListener implements MediaItemResponseListener {

    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
    }

    @Override
    public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> updateMediaItem) {
        MediaItemResponseCallback callback = updateMediaItem != null ? updateMediaItem.get() : null;
        if (callback != null) {
            callback.error(new RuntimeException("media item failed to load: "
                    + (mediaItem != null ? mediaItem.getId() : null)));
        }
    }
}
