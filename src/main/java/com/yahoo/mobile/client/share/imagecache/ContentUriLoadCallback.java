/*
 * Loads an image for a content URI. It asks the content resolver for the file path in the media
 * store data column and decodes that file scaled to the requested width and height. If that yields
 * nothing, it falls back to the media store mini thumbnail, using the URI's last path segment as
 * the image id. The result, which may be null, is delivered through deliverBitmap and returned
 * wrapped in a BitmapDrawable.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.yahoo.mobile.client.share.camera.CameraHelper;
import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;

class ContentUriLoadCallback implements DrawableFutureTask$DrawableFutureCallback {
    private String cacheKey;
    private ImageLoadOptions options;
    private Uri uri;
    private ImageCacheLoader loader;

    ContentUriLoadCallback(ImageCacheLoader loader, Uri uri, ImageLoadOptions options, String memCacheKey) {
        this.loader = loader;
        this.uri = uri;
        this.options = options;
        this.cacheKey = memCacheKey;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        Bitmap bitmap = null;
        // A single-column projection, so the path is read from column 0.
        final String [] filePath = {
            MediaStore.Images.Media.DATA
        };

        Cursor cursor = null;
        try {
            cursor = loader.context.getContentResolver().query(uri,
                                       filePath,
                                       null,
                                       null,
                                       null);
            // A null or invalid cursor, no rows, an empty path or a file that does not exist all
            // leave bitmap null, and the thumbnail fallback below then runs.
            if(Util.isValid(cursor)) {
                if (cursor.moveToFirst()) {
                    final String picturePath = cursor.getString(0);

                    if (!Util.isEmpty(picturePath) && (new File(picturePath)).exists()) {
                        bitmap = CameraHelper.decodeScaledBitmap(picturePath,
                                                options.getWidth(),
                                                options.getHeight());
                    }
                }
            }
        } finally {
            // The cursor is closed even if the query or the decode throws.
            if (Util.isValid(cursor)) {
                cursor.close();
            }
        }

        // fall back to the media store thumbnail
        if (bitmap == null) {
            try {
                // ContentUris.parseId reads the last path segment as a long; for example, a URI
                // ending in /media/123 gives the id 123.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(loader.context.getContentResolver(),
                                                                   ContentUris.parseId(uri),
                                                                   MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (NumberFormatException e) {
                // the last path segment is not a media store id; bitmap stays null
            }
        }
        // Delivery happens whether or not either source produced a bitmap.
        loader.deliverBitmap(cacheKey, bitmap, listener,
                      uri, options, null);
        // Callers must check getBitmap(), since the wrapper is returned even around a null bitmap.
        return new BitmapDrawable(loader.context.getResources(), bitmap);
    }
}
