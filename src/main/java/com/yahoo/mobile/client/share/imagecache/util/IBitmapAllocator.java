/*
 * Declares how bitmaps are obtained: allocated empty at a given size and config, or decoded from a
 * stream, either with load options or sampled toward a requested size.
 */
package com.yahoo.mobile.client.share.imagecache.util;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;

import java.io.InputStream;

/**
 * Makes the bitmaps the image loader decodes into.
 */
public interface IBitmapAllocator {

    Bitmap allocate(int width, int height, Bitmap.Config config);

    Bitmap decode(InputStream stream, ImageLoadOptions options);

    Bitmap decodeSampled(InputStream stream, int reqWidth, int reqHeight);
}
