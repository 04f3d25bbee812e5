package com.yahoo.mobile.client.share.imagecache;

/**
 * When a listener is told of an image that is already in the memory cache: ALWAYS tells it at once
 * on the main thread, ALWAYS_IN_NEXT_LOOP posts the notice to the next main loop, NEVER gives the
 * drawable back as the return value only.
 */
public enum ImageLoadOptions$NotifyOption {
    ALWAYS,
    ALWAYS_IN_NEXT_LOOP,
    NEVER
}
