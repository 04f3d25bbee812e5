/*
 * Loads a contact's photo for URIs whose scheme-specific part holds a contact id. It builds the
 * photo URI under the contacts provider, queries the photo blob and decodes it. Whatever the
 * outcome, the bitmap, which may be null, goes through deliverBitmap under the memory cache key
 * and is returned wrapped in a BitmapDrawable. The lookup is skipped below API level 11 and when
 * the id is empty.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.Contacts;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.imagecache.DrawableFutureTask$DrawableFutureCallback;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListenerGeneric;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

class ContactPhotoLoadCallback implements DrawableFutureTask$DrawableFutureCallback {
    private ImageLoadOptions options;
    private String cacheKey;
    private Uri uri;
    private ImageCacheLoader loader;

    ContactPhotoLoadCallback(ImageCacheLoader loader, Uri uri, String memCacheKey, ImageLoadOptions options) {
        this.loader = loader;
        this.uri = uri;
        this.cacheKey = memCacheKey;
        this.options = options;
    }

    @Override
    public final Drawable loadDrawable(IImageCacheLoader$ILoadListenerGeneric listener) {
        Bitmap bmp = null;
        final String id = uri.getSchemeSpecificPart();
        if (StringHelper.isNotEmpty(id)) {
            // appendEncodedPath inserts the id as it stands, without percent-encoding it.
            final Uri localUri = Contacts.CONTENT_URI.buildUpon()
                    .appendEncodedPath(id).appendPath(Contacts.Photo.CONTENT_DIRECTORY)
                    .build();

            // HONEYCOMB is API level 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Cursor cursor = null;
                try {
                    // Only the photo column is requested, so the blob is read from column 0.
                    final String[] projection = new String[]{
                        Contacts.Photo.PHOTO
                    };
                    cursor = loader.context.getContentResolver().query(localUri,
                            projection, null, null, null);
                    byte[] imageData = null;
                    if (Util.isValid(cursor)) {
                        // Only the first row is read. An empty cursor or an empty blob leaves bmp
                        // null.
                        if (cursor.moveToFirst()) {
                            imageData = cursor.getBlob(0);
                            bmp = null;
                            if (!Util.isEmpty(imageData)) {
                                bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                            }
                        }

                    }
                } finally {
                    // The cursor is closed even if the query or the decode throws.
                    if (Util.isValid(cursor)) {
                        cursor.close();
                    }
                }

            } else {
                if (Log.logLevel <= 5) {
                    new StringBuilder("The current minimum API level ").append(Build.VERSION.SDK_INT)
                            .append(" is below the required API level 11");
                }
            }

        } else {
            if (Log.logLevel <= 6) {
                new StringBuilder("Received URI to load thumbnail from address book, but missing contact id.  Uri: ")
                        .append(uri.toString());
            }
        }

        // Delivery is attempted on every path, including when no photo was found and bmp is null.
        loader.deliverBitmap(cacheKey, bmp, listener, uri, options, null);
        // The wrapper is returned even around a null bitmap, so callers must check getBitmap().
        return new BitmapDrawable(loader.context.getResources(), bmp);
    }
}
