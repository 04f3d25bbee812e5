/*
 * Collects the MediaStore content URIs and column projections for querying images, videos and
 * their thumbnails on external storage, plus one key string. It holds only constants; each
 * projection fixes which columns a cursor queried with it returns and in what order, so reordering
 * an array shifts the column indexes of such cursors.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.net.Uri;
import android.provider.MediaStore;

public class ECMediaPickerContract {

    private static final String TAG = ECMediaPickerContract.class.getSimpleName();

    /**
     * Built from the class's simple name, giving "ECMediaPickerContract_key_media_id".
     */
    public static final String KEY_MEDIA_ID = TAG + "_key_media_id";

    // image

    public static final Uri IMAGE_CONTENT_URI =
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri IMAGE_THUMBNAIL_URI =
        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    /**
     * Image rows: id, file path, width, height, MIME type, date taken, orientation and mini
     * thumbnail magic, at indexes 0 to 7.
     */
    public static final String[] IMAGE_PROJECTION = new String[] {
        MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.WIDTH,
        MediaStore.Images.ImageColumns.HEIGHT,
        MediaStore.Images.ImageColumns.MIME_TYPE,
        MediaStore.Images.ImageColumns.DATE_TAKEN,
        MediaStore.Images.ImageColumns.ORIENTATION,
        MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC
    };
    /**
     * IMAGE_ID holds the _ID of the source image, and KIND distinguishes the thumbnail sizes.
     */
    public static final String[] IMAGE_THUMBNAIL_PROJECTION = {
        MediaStore.Images.Thumbnails.IMAGE_ID,
        MediaStore.Images.Thumbnails.DATA,
        MediaStore.Images.Thumbnails.KIND
    };

    // video

    public static final Uri VIDEO_CONTENT_URI =
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri VIDEO_THUMBNAIL_URI =
        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
    /**
     * Unlike IMAGE_PROJECTION, DURATION sits after MIME_TYPE and there is no ORIENTATION, so
     * DATE_TAKEN is index 6 here but index 5 for images.
     */
    public static final String[] VIDEO_PROJECTION = new String[] {
        MediaStore.Video.VideoColumns._ID,
        MediaStore.Video.VideoColumns.DATA,
        MediaStore.Video.VideoColumns.WIDTH,
        MediaStore.Video.VideoColumns.HEIGHT,
        MediaStore.Video.VideoColumns.MIME_TYPE,
        MediaStore.Video.VideoColumns.DURATION,
        MediaStore.Video.VideoColumns.DATE_TAKEN,
        MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC
    };
    public static final String[] VIDEO_THUMBNAIL_PROJECTION = new String[] {
        MediaStore.Video.Thumbnails.VIDEO_ID,
        MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.KIND
    };

    /**
     * Mixes file, image and video columns in one list, including the literal column name
     * "_thumb_data", which is not one of the MediaStore constants used elsewhere here.
     */
    public static final String[] MEDIA_PROJECTION = new String[] {
        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
        "_thumb_data",
        MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Images.ImageColumns.ORIENTATION,
        MediaStore.Video.VideoColumns.DURATION
    };

}
