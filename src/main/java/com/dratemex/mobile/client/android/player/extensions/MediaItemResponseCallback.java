package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Lets the listener of a media item that failed to load decide what the playlist does with it:
 * replace it by an updated item, fail with an error, or skip it.
 */
public interface MediaItemResponseCallback {

    void update(MediaItem mediaItem);

    void error(RuntimeException e);

    void skip();
}
