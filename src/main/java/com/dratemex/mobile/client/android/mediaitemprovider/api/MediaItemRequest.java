package com.dratemex.mobile.client.android.mediaitemprovider.api;

/**
 * A running request for media items.
 */
public abstract class MediaItemRequest {
    /**
     * Stops the request; its listener is not called afterwards.
     */
    public abstract void cancel();
}
