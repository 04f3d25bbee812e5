/*
 * Declares nothing beyond ILoadListener and is marked deprecated.
 */
package com.yahoo.mobile.client.share.imagecache;

@Deprecated
public interface IImageCacheLoader$ILoadListener2 extends IImageCacheLoader$ILoadListener {
}
