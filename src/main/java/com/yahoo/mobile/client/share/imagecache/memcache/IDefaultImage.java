package com.yahoo.mobile.client.share.imagecache.memcache;

/**
 * The image an image cache shows while nothing else is loaded.
 */
public interface IDefaultImage {
}
