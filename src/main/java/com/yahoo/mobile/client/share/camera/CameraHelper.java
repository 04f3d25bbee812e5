package com.yahoo.mobile.client.share.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.libs.camera.R;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.AndroidUtil;
import com.yahoo.mobile.client.share.util.Toaster;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class CameraHelper {

    public static final String TAG = "CameraHelper";

    public static final long VIDEO_SIZE_LIMIT_NONE = 0;
    /**
     * Values passed as EXTRA_VIDEO_QUALITY, where 0 is low quality and 1 is high.
     */
    public static final int VIDEO_QUALITY_HIGH = 1;
    public static final int VIDEO_QUALITY_LOW = 0;

    /**
     * Read-ahead limit for the bounds decode, matching the mark limit used in
     * readBitmapDimensions(InputStream).
     */
    public static final int DECODE_BOUNDS_BUFFER_SIZE = 64 * 1024;
    public static final int PHOTO_COMPRESSION_QUALITY = 90;

    /**
     * Mode code embedded in the names of files written by writeBitmapToDisk.
     */
    public static final int SAVE_PHOTO = 50;

    /**
     * lastImagePath below is one value shared by every caller and context. Each new capture file
     * or saved bitmap overwrites it, so only the most recent one can be read back.
     */
    private static Hashtable<Context, String> pathsByContext = new Hashtable<Context, String>();

    private static String lastImagePath = null;

    @TargetApi(8)
    private static Intent createVideoCaptureIntent(long sizeLimit, int quality) {
        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);

        // 0 (VIDEO_SIZE_LIMIT_NONE) or negative means no size extra is sent, leaving the capture
        // app's own limit.
        if (sizeLimit > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
        }
        return intent;
    }

    /**
     * Returns a path under the app data folder's temp-images directory, or null if the directory
     * cannot be made or the temp file cannot be created. Callers treat null as "storage
     * unavailable".
     */
    private static File getFileForCapture(final Context context, final int modeCode) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, String.format("getFileForCapture, context=%s, code=%d", context, modeCode));
        }
        File filePath = null;
        try {
            final File dir = new File(FileStorage.getYahooAppDataFolder(context), "/temp-images");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    if (Log.sLogLevel <= Log.ERROR) {
                        Log.e(TAG, "Unable to make directory " + dir.getAbsolutePath());
                    }
                    return null;
                }
            }
            // createTempFile both reserves a unique name and creates an empty file there. The file
            // is then deleted so that the capture app, or a later writer, creates it fresh at that
            // path. A failed delete leaves an empty file, which the writer simply overwrites. The
            // name embeds the context hash and the mode code, e.g. "yimg-1234-50-<random>.jpg" for
            // SAVE_PHOTO.
            filePath = File.createTempFile(String.format("yimg-%d-%d-", context.hashCode(), modeCode), ".jpg", dir);
            if (!filePath.delete()) {
                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "Failed to delete file which was automatically created");
                }
                // Still OK.
            }
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "  --> create file " + filePath.getAbsolutePath());
            }
        } catch (final IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "getFileForCapture, failed to create file");
            }
        }
        return filePath;
    }

    /**
     * Scale a bitmap. It will be given the correct width (or height),
     * with the other value calculated proportionally
     *
     * @param bitmap
     * @param width in pixels, or -1 to calculate it proportionally
     * @param height in pixels, or -1 to calculate it proportionally
     * @return the scaled bitmap, or the original one if no scaling is needed
     */
    private static Bitmap scaleBitmapProportionally(final Bitmap bitmap, final int width, final int height) {

        // Scales proportionally. Exactly one of width/height must be negative (-1)
        if ((width < 0) == (height < 0)) {
            // Both are set proportional or neither are set proportional
            return bitmap;
        }

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        if (width == originalWidth && height == originalHeight) {
            return bitmap;
        }
        // Aspect is height over width. Example: a 400x300 source with width 200 gives height
        // round(200 * 0.75) = 150.
        final float aspectRatio = (float)originalHeight / originalWidth;
        int newWidth;
        int newHeight;

        if (width == -1) {
            // Want height predominance
            newHeight = height;
            newWidth = Math.round(height / aspectRatio);
        } else {
            // Want width predominance
            newWidth = width;
            newHeight = Math.round(width * aspectRatio);
        }
        if (Log.sLogLevel <= Log.VERBOSE) {
            Log.v(TAG, "Proportionally scale: original WxH=" + originalWidth + "x" + originalHeight
                    + ", new WxH=" + newWidth + "x" + newHeight);
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * A non-positive requested width or height leaves that axis unconstrained (ratio 1.0). If both
     * are non-positive, or the image is already within bounds, the sample size is 1 and no
     * downsampling happens. The options must already hold outWidth and outHeight from a
     * bounds-only decode.
     */
    public static int calculateInSampleSize(final Options options, final int reqWidth,
            final int reqHeight) {
        int inSampleSize = 1;
        final int width = options.outWidth;
        final int height = options.outHeight;

        final double ratioWidth = reqWidth > 0 ? (double)reqWidth / width : 1.0;
        final double ratioHeight = reqHeight > 0 ? (double)reqHeight / height : 1.0;
        final double ratio = Math.min(ratioWidth, ratioHeight);

        if (ratio < 1.0) {
            // The result is the smallest power of two whose reduction reaches the requested size,
            // so the decoded image can come out smaller than requested. Example: a 2000 px wide
            // image with a 600 px request gives ratio 0.3, log(0.3)/log(0.5) = 1.74, ceil = 2, so
            // the sample is 4 and the result is 500 px wide. Exactly 500 px requested gives ratio
            // 0.25, factor 2, sample 4, which is exact.
            final double sampleSizeFactor = Math.ceil(Math.log(ratio) / Math.log(0.5));
            inSampleSize = (int)Math.pow(2, sampleSizeFactor);
        }
        if (Log.sLogLevel <= Log.INFO) {
            Log.i(TAG, "Picture scaled to 1/" + inSampleSize);
        }
        return inSampleSize;
    }

    public static Bitmap centerCropBitmap(final Bitmap source) {
        if (source == null) {
            return null;
        }

        final Bitmap cropped;
        // Takes the largest centred square. Example: a 1000x600 source gives a 600x600 crop
        // starting at x = 500 - 300 = 200.
        if (source.getWidth() >= source.getHeight()) {

            cropped =
                    Bitmap.createBitmap(source, source.getWidth() / 2 - source.getHeight() / 2, 0,
                            source.getHeight(), source.getHeight());

        } else {
            cropped =
                    Bitmap.createBitmap(source, 0, source.getHeight() / 2 - source.getWidth() / 2,
                            source.getWidth(), source.getWidth());
        }
        return cropped;
    }

    /**
     * Records the capture path in lastImagePath before the intent is launched. Returns null when
     * storage gives no file, and the callers then launch nothing.
     */
    private static Intent createTakePictureIntent(final Context context, final int requestCode) {
        final File fileForCapture = getFileForCapture(context, requestCode);
        // Check for null in case our storage card is full
        if (fileForCapture != null) {
            lastImagePath = fileForCapture.getAbsolutePath();
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "takePicture: file: " + Uri.fromFile(fileForCapture) + " requestCode: "
                        + requestCode);
            }
            final Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileForCapture));
            return takePicture;

        } else {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "takePicture: Fail - unable to create file for capture");
            }
            // shouldn't really happen but could if storage is full.
            return null;
        }
    }

    /**
     * DON'T CALL THIS METHOD FROM THE MAIN THREAD, as it uses a significant amount of processing
     * power.
     *
     * @param context
     * @param sizeLimit limit width or height to this many pixels; nothing is decoded unless positive
     * @return a square Bitmap center-cropped from the last captured image. Can be null.
     */
    public static Bitmap getImageBitmapFromContext(final Context context, final int sizeLimit) {

        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "getImageBitmapFromContext, context= " + context);
        }
        Bitmap result = null;

        final File file = getImagePathForContext(context);
        if (file == null || !file.exists()) {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "  --> file does not exist, capture failed, was looking for " + file);
            }
        } else {
            // With a non-positive sizeLimit nothing is decoded and null is returned even when the
            // file exists.
            if (sizeLimit > 0) {
                result = resizeRotatePicture(file.getAbsolutePath(), sizeLimit);
            }
            if (result != null) {
                final int width = result.getWidth();
                final int height = result.getHeight();

                // Crops the longer side around the centre to make a square. Example: 800x600
                // becomes 600x600, starting at x = 100.
                if (width != height) {
                    if (width > height) {
                        result =
                                Bitmap.createBitmap(result, (width - height) / 2, 0, height, height);
                    } else {
                        result =
                                Bitmap.createBitmap(result, 0, (height - width) / 2, width, width);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The context argument does not affect the result: the path always comes from the shared
     * lastImagePath. Returns null if no path has been recorded yet.
     */
    public static File getImagePathForContext(final Context context) {
        final String path;
        if (!Util.isEmpty(lastImagePath)) {
            path = lastImagePath;
        } else {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "  --> file path not known, capture failed");
            }
            return null;
        }

        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "  --> use file at " + path);
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return new File(path);
        }
    }

    public static Uri getImageUriFromIntent(final Context context, final Intent intent) {
        return getImageUriFromIntent(context, intent, 0);
    }

    /**
     * Creates an image capture intent whose output goes to a new temporary file. The path of
     * that file is remembered, so the static methods of CameraHelper can later read the
     * captured image.
     *
     * @param context
     * @param requestCode the request code to be used for this intent
     * @return The prepared Intent, ready for startActivityForResult, or null if no file could be
     *         created
     */
    public static Intent prepareIntentToTakePicture(final Context context, final int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "prepareIntentToTakePicture");
        }
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File fileForCapture = getFileForCapture(context, requestCode);
        if (fileForCapture != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileForCapture));
            lastImagePath = fileForCapture.getAbsolutePath();
        } else {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "  --> file not available");
            }
            return null;
        }
        return takePictureIntent;
    }

    /**
     * Datasource, usually a file, should be closed outside this method
     *
     * @param inputStream to read the dimensions from; must support mark/reset
     * @return options holding the picture's dimensions
     * @throws IOException
     */
    public static Options readBitmapDimensions(final InputStream inputStream) throws IOException {
        // First check the dimensions of the picture
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        // The mark limit matches DECODE_BOUNDS_BUFFER_SIZE. The bounds decode must read no more
        // than 64 KB of header, or the reset below can fail and throw IOException. The reset lets
        // the caller decode the same stream again for the pixels.
        inputStream.mark(64 * 1024);
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.reset();
        return options;
    }

    /**
     * Reduce image to the desired pixel size, and save it to a new file. Note that this
     * could use alot of Ram(raw bitmaps are 32bits/pixel). This is recommended to be used in
     * background thread/service.
     *
     * @param context Context
     * @param filePath File Path whose size has to be reduced
     * @param newPixelSize max size in pixels
     * @return the new file path, or null if the image was not reduced
     * @throws IOException
     */
    public static String reduceImageFileToPixelSize(final Context context, final String filePath,
            final int newPixelSize) throws IOException {
        final Options options = readBitmapDimensions(filePath);
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int originalPixelSize = (height * width);
        String newFilePath = null;
        if (originalPixelSize > newPixelSize) {
            // reduce by a factor
            final double scaleFactor = Math.sqrt((double)newPixelSize / originalPixelSize);
            final int sampleSize =
                    calculateInSampleSize(options, (int)(width * scaleFactor),
                            (int)(height * scaleFactor));
            // Only power-of-two sampling is applied, so a reduction needing less than half size
            // yields sample 1, nothing is written, and null is returned.
            if (sampleSize > 1) {
                // dont redo if not needed
                final Bitmap bitmap =
                        reduceImageToSampleSizeLevel(filePath, null, sampleSize);
                // writeBitmapToDisk also replaces lastImagePath with the new file.
                final File newFile = writeBitmapToDisk(context, bitmap);
                newFilePath = newFile.getCanonicalPath();
            }

        }
        return newFilePath;
    }

    /**
     * Decodes the stream with the given sample size and closes the stream afterwards.
     *
     * @param inputStream
     * @param options if null, new options will be used
     * @param sampleSizeLevel
     * @return the decoded bitmap, or null if the stream is null
     * @throws IOException
     */
    public static Bitmap reduceImageToSampleSizeLevel(final InputStream inputStream, Options options,
            final int sampleSizeLevel) throws IOException {
        if (inputStream == null) {
            return null;
        }
        if (options == null) {
            options = new Options();
        }
        // Clears a bounds-only flag that reused options may still carry, so the pixels are
        // actually decoded.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSizeLevel;
        options.inPurgeable = true;
        options.inInputShareable = true;

        final Bitmap resultBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        // The stream is closed only after a successful decode.
        inputStream.close();
        return resultBitmap;
    }

    /**
     * The stream must support mark/reset; it is closed once the picture is decoded.
     *
     * @param inputStream
     * @param sizeLimit
     * @return the resized bitmap, or null on error
     */
    public static Bitmap resizePicture(final InputStream inputStream, final int sizeLimit) {
        return resizePicture(inputStream, sizeLimit, sizeLimit);
    }

    /**
     * Reads the EXIF header to determine if any rotation is needed, then rotates the resulting
     * bitmap into that usual orientation.
     *
     * @param filePath String path of picture
     * @param sizeLimit Resize the bitmap to have biggest dimension equal to this
     * @return The resized bitmap
     */
    public static Bitmap resizeRotatePicture(final String filePath, final int sizeLimit) {
        return resizeRotatePicture(filePath, sizeLimit, sizeLimit);
    }

    public static Bitmap resizeThatGivenSizeFitsInsideThenLeftCropWithGivenSize(
            InputStream inputStream, int finalSizeWidth, int finalSizeHeight) {

        // first rescale the image so that it will make the cropping perfect.
        // since we take left cropping, one of the side HAS TO be larger or equal to given sizes.
        // so minimum image size will be the given size.
        Bitmap resizedImage =
                resizePicture(inputStream, finalSizeWidth, finalSizeHeight);
        if (resizedImage == null) {
            return null;
        }
        // The larger requested side is fixed and the other side follows the aspect ratio. If the
        // requested box is 100 wide and 200 tall, height becomes 200 and the width is computed.
        resizedImage = scaleBitmapProportionally(resizedImage,
                (finalSizeHeight >= finalSizeWidth ? -1
                        : finalSizeWidth),
                (finalSizeHeight >= finalSizeWidth ? finalSizeHeight
                        : -1));

        // then cropping will be always perfect
        // but if resizedImage is cropped image, we have to just return it
        int newWidth = Math.min(finalSizeWidth, resizedImage.getWidth());
        int newHeight = Math.min(finalSizeHeight, resizedImage.getHeight());

        return Bitmap.createBitmap(resizedImage, 0, 0, newWidth, newHeight);
    }

    /**
     * The stream must support mark/reset; it is closed once the picture is decoded.
     *
     * @param inputStream
     * @param finalSizeWidth
     * @param finalSizeHeight
     * @return the resized bitmap, or null on error
     */
    public static Bitmap resizePicture(final InputStream inputStream, final int finalSizeWidth,
            final int finalSizeHeight) {
        Bitmap resultBitmap = null;
        try {
            // readBitmapDimensions marks and resets the stream, so the bounds decode and the pixel
            // decode share one stream. reduceImageToSampleSizeLevel then closes it.
            final int sample = calculateInSampleSize(readBitmapDimensions(inputStream), finalSizeWidth,
                    finalSizeHeight);
            final Options options = new Options();
            options.inDither = false;
            options.inScaled = false;
            options.inPreferredConfig = Config.ARGB_8888;

            resultBitmap = reduceImageToSampleSizeLevel(inputStream, options, sample);

        } catch (final IOException e) {
            e.printStackTrace();
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "Unexpected exception resizing picture");
            }
        }
        return resultBitmap;
    }

    /**
     * Reads the EXIF header to determine if any rotation is needed, then rotates the resulting
     * bitmap into that usual orientation.
     *
     * @param filePath String path of picture
     * @param finalSizeWidth
     * @param finalSizeHeight The maximum size of the picture before it will downsize
     * @return The resized & rotated Bitmap, or null on error
     */
    public static Bitmap resizeRotatePicture(final String filePath, final int finalSizeWidth,
            final int finalSizeHeight) {
        Bitmap bitmap = null;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (final IOException e) {
            if (Log.sLogLevel <= Log.WARN) {
                Log.w(TAG, "Unable to read EXIF information out of " + filePath);
            }
        }
        try {
            // Get the orientation of the picture. exif is null if the EXIF header could not be read
            int orientation = 0;
            if (exif != null) {
                try {
                    // A missing orientation tag makes parseInt fail, which is handled below as 0,
                    // so no rotation is applied. The EXIF codes are mapped to degrees here. Any
                    // other code, including mirrored ones, is treated as 0.
                    orientation =
                            Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;

                        default:
                            if (Log.sLogLevel <= Log.ERROR) {
                                Log.e(TAG, "Unexpected orientation: " + orientation);
                            }
                            orientation = 0;
                            break;
                    }

                } catch (final NumberFormatException nfe) {
                    orientation = 0;
                    if (Log.sLogLevel <= Log.ERROR) {
                        Log.e(TAG, "Could not parse orientation exception");
                    }
                }
            }

            // Sampling uses the stored, unrotated dimensions, so for a 90 or 270 degree picture
            // the width and height limits apply to the pre-rotation axes.
            final int sample =
                    calculateInSampleSize(readBitmapDimensions(filePath), finalSizeWidth, finalSizeHeight);
            final Options options = new Options();
            options.inDither = false;
            options.inScaled = false;
            options.inPreferredConfig = Config.ARGB_8888;
            bitmap = reduceImageToSampleSizeLevel(filePath, options, sample);
            if (orientation != 0 && bitmap != null) {
                if (Log.sLogLevel <= Log.INFO) {
                    Log.i(TAG, "Will rotate picture by " + orientation + " degrees");
                }

                final Matrix m = new Matrix();
                m.postRotate(orientation);

                // The rotated copy needs memory for a second full bitmap. One failure triggers a
                // GC and a 500 ms pause before a single retry. If both attempts fail, the
                // original, unrotated bitmap is returned rather than null.
                for (int attempt = 1; attempt <= 2; attempt++) {
                    try {
                        final Bitmap bitmapT = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), m, true);
                        // The source is recycled only after the rotated copy exists. On failure it
                        // stays usable as the fallback result.
                        bitmap.recycle();
                        return bitmapT;

                    } catch (final OutOfMemoryError oom) {
                        if (Log.sLogLevel <= Log.ERROR) {
                            Log.e(TAG, "Failed to rotate bitmap into memory"
                                    + (attempt < 2 ? " - will retry" : " - returning non-rotated bitmap"));
                        }
                    }

                    if (attempt < 2) {
                        System.gc();
                        try {
                            Thread.sleep(500);
                        } catch (final InterruptedException e) {
                            // No need to worry logically
                            if (Log.sLogLevel <= Log.WARN) {
                                Log.w(TAG, "Thread.sleep threw an exception when waiting for memory to be available for bitmap");
                            }
                        }
                    }
                }
            }

        } catch (final IOException e) {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "Unexpected exception resizing picture");
            }
        }
        return bitmap;
    }

    public static void takePicture(final Activity activity, final int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "takePicture, context= " + activity);
        }
        final Intent photoIntent = createTakePictureIntent(activity, requestCode);
        if (photoIntent != null) {
            try {
                activity.startActivityForResult(photoIntent, requestCode);

            } catch (final ActivityNotFoundException ex) {
                // Shown when no installed app handles image capture.
                Toaster.showToast(activity, R.string.no_handling_application_toast,
                        Toast.LENGTH_LONG);
            }
        } else {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "takePicture: FAIL - unable to create intent");
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG into a new capture file and remembers that file's path.
     *
     * @param bitmap the bitmap to save to disk
     * @return the written file, or null if the bitmap is null
     * @throws IOException
     */
    public static File writeBitmapToDisk(final Context context, final Bitmap bitmap)
            throws IOException {
        if (bitmap == null) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "writeBitmapToDisk, bitmap is null");
            }
            return null;
        }

        final File file = getFileForCapture(context, SAVE_PHOTO);
        if (file == null) {
            String msg = "writeBitmapToDisk got null file";
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, msg);
            }
            // A missing capture file becomes an IOException, while a null bitmap only returns
            // null.
            throw new IOException();
        }
        lastImagePath = file.getAbsolutePath();

        final FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(CompressFormat.JPEG, PHOTO_COMPRESSION_QUALITY, fos);
        fos.close();

        return file;
    }

    public static Uri getImageUriFromIntent(final Context context, final Intent intent,
            final int sizeLimit) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "getImageUriFromIntent, intent= " + intent);
        }

        if (context == null) {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "  --> get null context");
            }
            return null;
        }
        Uri uri = null;
        // With sizeLimit 0 (the two-argument overload) no bitmap is decoded, so the original file
        // at lastImagePath is registered as a media entry. With a positive limit, a resized square
        // copy is inserted into the gallery instead.
        final Bitmap bitmap = getImageBitmapFromContext(context, sizeLimit);
        // Read once into a local so both branches use the same path.
        final String lastImagePath = CameraHelper.lastImagePath;
        try {
            if (bitmap != null) {
                uri =
                        Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                bitmap, null, null));
                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "  --> After insertion into gallery,  resized uri = " + uri.toString());
                }

            } else if (!Util.isEmpty(lastImagePath)) {
                final File file = new File(lastImagePath);
                uri =
                        AndroidUtil.saveMediaEntry(context, file,
                                AndroidUtil.getMimeType(file.getName()),
                                file.getName(), null, -1, -1, null);
                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "  --> After insertion into gallery, uri = " + (uri != null ? uri.toString() : "null"));
                }

            } else {
                if (Log.sLogLevel <= Log.DEBUG) {
                    Log.d(TAG, "  --> the image uri cannot be found");
                }
            }
        } catch (final FileNotFoundException e) {
            if (Log.sLogLevel <= Log.WARN) {
                Log.w(TAG, "Can't save image to gallery", e);
            }

        } catch (final Exception e) {
            if (Log.sLogLevel <= Log.WARN) {
                Log.w(TAG, "Can't save image to gallery", e);
            }

        } catch (OutOfMemoryError e) {
            if (Log.sLogLevel <= Log.WARN) {
                Log.w(TAG, "Can't save image to gallery", e);
            }
        }

        return uri;
    }

    public static void takeVideo(final Activity activity, final int requestCode) {
        takeVideo(activity, requestCode, VIDEO_SIZE_LIMIT_NONE, VIDEO_QUALITY_LOW);
    }

    public static void takeVideo(final Fragment fragment, final int requestCode) {
        takeVideo(fragment, requestCode, VIDEO_SIZE_LIMIT_NONE, VIDEO_QUALITY_LOW);
    }

    public static void takeVideo(final Activity activity, final int requestCode, final long sizeLimit,
            final int quality) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "takeVideo, context= " + activity);
        }

        try {
            activity.startActivityForResult(createVideoCaptureIntent(sizeLimit, quality),
                    requestCode);

        } catch (final ActivityNotFoundException ex) {
            Toaster.showToast(activity, R.string.no_handling_application_toast, Toast.LENGTH_LONG);
        }
    }

    public static void takePicture(final Fragment fragment, final int requestCode) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "takePicture, context= " + fragment);
        }
        final Intent photoIntent = createTakePictureIntent(fragment.getActivity(), requestCode);

        if (photoIntent != null) {
            try {
                fragment.startActivityForResult(photoIntent, requestCode);

            } catch (final ActivityNotFoundException ex) {
                Toaster.showToast(fragment.getActivity(), R.string.no_handling_application_toast,
                        Toast.LENGTH_LONG);
            }
        } else {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "takePicture: FAIL - unable to create intent");
            }
        }
    }

    public static void takeVideo(final Fragment fragment, final int requestCode, final long sizeLimit,
            final int quality) {
        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "takeVideo, context= " + fragment);
        }

        try {
            fragment.startActivityForResult(createVideoCaptureIntent(sizeLimit, quality),
                    requestCode);

        } catch (final ActivityNotFoundException ex) {
            Toaster.showToast(fragment.getActivity(), R.string.no_handling_application_toast,
                    Toast.LENGTH_LONG);
        }
    }

    public static Bitmap reduceImageToSampleSizeLevel(final String path, Options options,
            final int sampleSizeLevel) throws IOException {
        File file = new File(path);
        if (!file.exists()) return null;
        if (options == null) {
            options = new Options();
        }
        options.inJustDecodeBounds = false;
        // Sample sizes of 1 or less leave the Options default in place. Returns null when the file
        // does not exist.
        if (sampleSizeLevel > 1) {
            options.inSampleSize = sampleSizeLevel;
        }
        options.inPurgeable = true;
        options.inInputShareable = true;

        final Bitmap resultBitmap = BitmapFactory.decodeFile(path, options);
        return resultBitmap;
    }

    public static BitmapFactory.Options readBitmapDimensions(final String filePath) throws IOException {
        // First check the dimensions of the picture
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    public static Intent prepareIntentToTakePicture(final Context context, final int requestCode,
            final boolean isMediaStoreEnabled) {

        // Without the MediaStore option, behaviour is identical to the two-argument overload,
        // which passes a file Uri.
        if (!isMediaStoreEnabled) {
            return prepareIntentToTakePicture(context, requestCode);
        }

        if (Log.sLogLevel <= Log.DEBUG) {
            Log.d(TAG, "prepareIntentToTakePicture");
        }
        final File fileForCapture = getFileForCapture(context, requestCode);
        if (fileForCapture == null) {
            if (Log.sLogLevel <= Log.DEBUG) {
                Log.d(TAG, "  --> file not available");
            }
            return null;
        }

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputUri;
        // Registers a MediaStore row whose DATA column points at the temp file, so the capture app
        // writes through a content Uri. lastImagePath still records the plain file path for later
        // reads.
        if (isMediaStoreEnabled) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileForCapture.getName());
            values.put(MediaStore.Images.Media.BUCKET_ID, fileForCapture.hashCode());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, fileForCapture.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DESCRIPTION, "");
            values.put(MediaStore.Images.Media.DATA, fileForCapture.getAbsolutePath());

            outputUri =
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
        } else {
            outputUri = Uri.fromFile(fileForCapture);
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        lastImagePath = fileForCapture.getAbsolutePath();
        return takePictureIntent;
    }

    /**
     * Decodes the picture file sampled down by a power of two, so that it is not much larger than
     * the requested size. A non-positive width or height leaves that axis free.
     */
    public static Bitmap decodeScaledBitmap(final String filePath, final int reqWidth, final int reqHeight) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Reads the rest of the stream into a byte array. The stream is not closed.
     */
    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    /**
     * The sample size that brings the encoded picture down to about the requested size, as
     * calculateInSampleSize gives it.
     */
    public static int calculateSampleSize(final byte[] data, final int reqWidth, final int reqHeight) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return calculateInSampleSize(options, reqWidth, reqHeight);
    }
}
