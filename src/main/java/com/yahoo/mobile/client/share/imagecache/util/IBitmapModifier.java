package com.yahoo.mobile.client.share.imagecache.util;

/**
 * A change applied to a bitmap after it is decoded, kept with the modification options.
 */
public interface IBitmapModifier {
}
