package com.yahoo.mobile.client.share.imagecache;

/**
 * Common type of every load listener that IImageCacheLoader accepts. The loader checks which of the
 * sub-interfaces a listener implements to decide which callbacks it gets.
 */
public interface IImageCacheLoader$ILoadListenerGeneric {
}
