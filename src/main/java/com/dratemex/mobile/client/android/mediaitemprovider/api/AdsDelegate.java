package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Resolves the ad breaks of a media item.
 */
public interface AdsDelegate<T extends MediaItem> {
    void getAdBreak(T mediaItem, AdBreakResponseListener<Break<?>> responseListener);

    void setAdBreakEventListener(AdBreakEventListener adBreakEventListener);

    /**
     * Stops any resolution in progress.
     */
    void cancel();
}
