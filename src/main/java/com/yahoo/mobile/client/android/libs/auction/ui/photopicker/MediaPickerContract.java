/*
 * Gathers the MediaStore URIs, projections, selections and sort orders for images, videos and
 * their thumbnails, plus the column set of a combined media row. Each media URI has a matching
 * projection and sort order, and each thumbnail URI has a matching selection and projection. The
 * class holds only constants and cannot be instantiated.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.net.Uri;
import android.provider.MediaStore;

public class MediaPickerContract  {

    private static final String TAG = MediaPickerContract.class.getSimpleName();

    private MediaPickerContract() {}

    /**
     * Prefixed with the class's simple name, so the key reads MediaPickerContract_key_media_id.
     */
    public static final String KEY_MEDIA_ID = TAG + "_key_media_id";

    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final Uri IMAGE_THUMB_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

    /**
     * Projection for image queries, including the bucket display name that MediaItem keeps.
     */
    public static final String[] IMAGE_COLUMNS = new String[] {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.ORIENTATION,
        MediaStore.Images.Media.MINI_THUMB_MAGIC,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };

    public static final String ID = MediaStore.Images.Media._ID;
    public static final String DATA_PATH = MediaStore.Images.Media.DATA;
    /**
     * Not a MediaStore column but a name defined here; it appears in MEDIA_MATRIX_COLUMNS next to
     * the DATA path.
     */
    public static final String THUMB_DATA_PATH = "thumb_data";

    /**
     * Has one placeholder, so a query using it needs exactly one selection argument, the image id.
     */
    public static final String IMAGE_THUMBNAIL_SELECTION = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
    public static final String[] IMAGE_THUMBNAIL_COLUMNS = new String[] {
        MediaStore.Images.Thumbnails.IMAGE_ID,
        MediaStore.Images.Thumbnails.DATA,
        MediaStore.Images.Thumbnails.KIND
    };

    public static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public static final Uri VIDEO_THUMB_URI = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;

    /**
     * Video projection; unlike the image one, it adds DURATION and has no orientation or bucket
     * name.
     */
    public static final String[] VIDEO_COLUMNS = new String[] {
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.MINI_THUMB_MAGIC
    };

    /**
     * Like the image selection, it takes exactly one argument, here the video id.
     */
    public static final String VIDEO_THUMBNAIL_SELECTION = MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";

    public static final String[] VIDEO_THUMBNAIL_COLUMNS = new String[] {
        MediaStore.Video.Thumbnails.VIDEO_ID,
        MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.KIND
    };

    /**
     * Newest first by date taken.
     */
    public static final String IMAGE_ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    public static final String VIDEO_ORDER = MediaStore.Video.Media.DATE_TAKEN + " DESC";

    /**
     * Mixes shared columns with ORIENTATION, which only the image columns have, and DURATION,
     * which only the video columns have, so one row shape can describe either kind.
     */
    public static final String[] MEDIA_MATRIX_COLUMNS = new String[] {
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.DATA,
        THUMB_DATA_PATH,

        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.MIME_TYPE,

        // IMAGE_COLUMNS
        MediaStore.Images.Media.ORIENTATION,

        // VIDEO_COLUMNS
        MediaStore.Video.Media.DURATION
    };

    /**
     * Short aliases for column names that MEDIA_MATRIX_COLUMNS contains.
     */
    public static final String WIDTH = MediaStore.MediaColumns.WIDTH;
    public static final String HEIGHT = MediaStore.MediaColumns.HEIGHT;
    public static final String MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
    public static final String ORIENTATION = MediaStore.Images.Media.ORIENTATION;
    public static final String DURATION = MediaStore.Video.Media.DURATION;
}
