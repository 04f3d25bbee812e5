/*
 * Reads and removes entries in the device MediaStore through the ContentResolver. getLatestPicture
 * and getPhotoByImageId each read the first matching row and copy its id, file path and
 * orientation into an ECEditPhoto marked unchecked and editable. getLastImageId returns the id of
 * the most recently taken external image, or Integer.MIN_VALUE when there is none. removeImageById
 * looks an image up by id on a background thread and deletes its MediaStore row.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto;

import java.io.File;

public class PhotoGalleryImageUtil {
    public static final String FILE_SCHEME = "file://";

    // Image files columns
    public static final String[] PHOTO_COLUMNS = {
        MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.ORIENTATION,
        MediaStore.Images.ImageColumns.MIME_TYPE,
        MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    // Thumb columns
    public static final String[] THUMBNAIL_COLUMNS = {
        MediaStore.Images.Thumbnails.DATA,
        MediaStore.Images.Thumbnails.IMAGE_ID,
        MediaStore.Images.Thumbnails._ID
    };

    /**
     * Queries the given uri as it stands and reads only its first row, so the caller's uri decides
     * which image is returned. A null uri, null context, null cursor or empty result gives null.
     */
    public static ECEditPhoto getLatestPicture(final Context context, final Uri uri) {

        ECEditPhoto lastPicture = null;

        if (uri == null) {
            return lastPicture;
        }

        final String[] projection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC
        };

        if (context != null) {
            final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return lastPicture;
            }
            if (cursor.moveToFirst()) {
                lastPicture = new ECEditPhoto();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent
                // from the projection.
                lastPicture.setImageId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));
                lastPicture.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                lastPicture.setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)));
                lastPicture.setCheck(false);
                lastPicture.setCanBeEdit(true);
            }
            cursor.close();
        }

        return lastPicture;
    }

    public static int getLastImageId(final Context context) {
        // Integer.MIN_VALUE marks "no image found". removeImageById ignores this same value, so
        // the result can be passed to it directly.
        int lastImageId = Integer.MIN_VALUE;

        final String [] projection = { MediaStore.Images.ImageColumns._ID };

        if (context != null) {
            // Sorting by DATE_TAKEN descending puts the newest image in the first row, and only
            // that row is read.
            final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

            if (cursor == null) {
                return lastImageId;
            }
            if (cursor.moveToFirst()) {
                lastImageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            }

            cursor.close();
        }
        return lastImageId;
    }

    public static ECEditPhoto getPhotoByImageId(final Context context, final int imageId) {

        // Id 0 counts as "no image" and returns null without a query.
        if (imageId == 0) {
            return null;
        }

        ECEditPhoto mediaObject = null;

        if (context != null) {
            // The id is bound to the "_ID=?" placeholder, so only the row with that id can match.
            final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PHOTO_COLUMNS,
                MediaStore.Images.Media._ID + "=?",
                new String[] { Long.toString(imageId) },
                null);

            if (cursor == null) {
                return mediaObject;
            }
            if (cursor.moveToFirst()) {
                mediaObject = new ECEditPhoto();
                mediaObject.setImageId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));
                mediaObject.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                mediaObject.setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)));
                mediaObject.setCheck(false);
                mediaObject.setCanBeEdit(true);
            }

            cursor.close();
        }

        return mediaObject;
    }

    /**
     * Returns at once and does the deletion on a new named thread, so the caller gets no result
     * and the row may still exist right after the call.
     */
    public static void removeImageById(final Context context, final int imageId, final boolean forceDelete) {
        if (imageId == Integer.MIN_VALUE) {
            return;
        }

        new Thread(new Runnable() {
            public final void run() {
                if (context != null) {
                    // The lookup runs on the worker thread. When it returns null (id 0 or no
                    // matching row), nothing is deleted.
                    final ECEditPhoto mediaItem = PhotoGalleryImageUtil.getPhotoByImageId(context, imageId);
                    if (mediaItem != null) {
                        final Uri uri = Uri.parse(FILE_SCHEME + mediaItem.getPath());
                        // forceDelete removes the row whatever state the file is in. Otherwise the
                        // row is removed only when the file at its DATA path no longer exists.
                        if (forceDelete) {
                            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=?",
                                new String[] { Long.toString(imageId) });

                        } else {
                            // uri.getPath() recovers the original DATA path from the file URI
                            // built above.
                            final File file = new File(uri.getPath());
                            if (!file.exists()) {
                                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media._ID + "=?",
                                    new String[] { Long.toString(imageId) });
                            }
                        }
                    }
                }
            }
        }, "thread-remove-image-by-id").start();
    }

}
