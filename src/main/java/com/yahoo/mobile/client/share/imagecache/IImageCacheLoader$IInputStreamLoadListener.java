/*
 * Adds no methods; it only names a subtype of ILoadListener3.
 */
package com.yahoo.mobile.client.share.imagecache;

public interface IImageCacheLoader$IInputStreamLoadListener extends IImageCacheLoader$ILoadListener3 {
}
