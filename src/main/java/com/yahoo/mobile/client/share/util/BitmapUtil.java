package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility functions related to Bitmap operations.
 *
 */
public class BitmapUtil {

    /**
     * Calculates the sample size to use for a given bitmap.
     *
     * @param options A bitmap decode options object
     * @param reqWidth The required width for the final image; may be zero for no required width.
     * @param reqHeight The required height for the final image; may be zero for no required height.
     * @return the sample size to use with {@link BitmapFactory.Options#inSampleSize}.
     *
     * @see BitmapFactory.Options#inSampleSize
     */
    @IntRange(from = 1)
    @WorkerThread
    private static int calculateInSampleSize(@NonNull BitmapFactory.Options options, @IntRange(from = 0) int reqWidth, @IntRange(from = 0) int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        final double scaleW = reqWidth > 0 ? (double)reqWidth / width : 1;
        final double scaleH = reqHeight > 0 ? (double)reqHeight / height : 1;
        // The smaller ratio wins, so the more constrained side decides. A zero request keeps its
        // ratio at 1 and never forces downsampling on its own.
        final double scale = Math.min(scaleW, scaleH);

        int sampleSize = 1;
        if (scale < 1.) {
            // Picks the smallest power of two whose reciprocal is at or below scale, so the
            // decoded image fits the request. Example: 4000 wide to 1000 gives scale 0.25, log
            // ratio 2, sample 4. To 900 it gives scale 0.225, ceil(2.15) = 3, sample 8.
            sampleSize = (int)Math.pow(2., Math.ceil(Math.log(scale) / Math.log(.5)));
        }

        if (Log.sLogLevel <= 4) {
            String msg = "Picture scaled to 1/" + sampleSize;
        }

        return sampleSize;
    }

    /**
     * Returns the largest power of two that keeps the sampled size at or above the target in both
     * dimensions. Example: 1000x800 to 200x200 gives halves of 500x400, then scale goes 1, 2, 4
     * and stops, because 125 < 200.
     */
    private static int computeSampleSize(Bitmap srcBitmap, int newWidth, int newHeight) {
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        int scale = 1;

        if (srcWidth > newWidth || srcHeight > newHeight) {
            int halfWidth = srcWidth / 2;
            int halfHeight = srcHeight / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than
            // the requested height and width.
            while ((halfWidth / scale) >= newWidth
                    && (halfHeight / scale) >= newHeight) {
                scale *= 2;
            }
        }

        return scale;
    }

    /**
     * Blurs the {@code source} using Renderscript.
     *
     * @param context A context
     * @param source The source bitmap
     * @param radius A blur radius; larger values create a "blurrier" bitmap but take takes longer
     *               to process.
     * @return a blurred bitmap
     *
     * @see ScriptIntrinsicBlur
     */
    @NonNull
    @WorkerThread
    public static Bitmap blurBitmap(@NonNull Context context, @NonNull Bitmap source, @FloatRange(from = 0., to = 25.) float radius) {
        // A zero radius returns the source object itself, not a copy.
        if (radius == 0) {
            // Not going to blur
            return source;
        }

        Bitmap dest = null;
        Bitmap.Config config = source.getConfig();
        // The blur script works on U8_4 elements, meaning four 8-bit channels, and only ARGB_8888
        // matches that. Other configs are copied to a mutable ARGB_8888 bitmap, which then also
        // serves as the destination, so the caller's bitmap is not written to.
        if (config != Bitmap.Config.ARGB_8888) {
            // Convert the bitmap so it can be blurred
            source = source.copy(Bitmap.Config.ARGB_8888, true);
            dest = source;
        }

        RenderScriptUtil rsMgr = RenderScriptUtil.getInstance(context);
        RenderScript rs = rsMgr.getRenderScript();

        Allocation input = Allocation.createFromBitmap(rs, source);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Clamped to 25, the upper limit of the blur script.
        script.setRadius(Math.min(radius, 25.f));
        script.setInput(input);
        script.forEach(output);

        if (dest == null) {
            dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        }
        output.copyTo(dest);

        // Only the allocations made here are destroyed. The RenderScript context is obtained from
        // RenderScriptUtil and is left alive.
        input.destroy();
        output.destroy();

        return dest;
    }

    /**
     * Cuts a square from the center of a bitmap, with the shorter side as its size.
     * If the bitmap is already a square, it is returned with no change.
     *
     * @param source Bitmap to be cropped
     * @return The cropped bitmap
     */
    @NonNull
    @WorkerThread
    private static Bitmap cropToSquare(@NonNull Bitmap source) {
        if (source.getHeight() == source.getWidth()) {
            return source;
        } else if (source.getWidth() >= source.getHeight()) {
            // Crops centered along the longer side. Example: 400x300 starts at x = 200 - 150 = 50
            // and keeps 300x300.
            return Bitmap.createBitmap(source, source.getWidth() / 2 - source.getHeight() / 2, 0, source.getHeight(), source.getHeight());
        } else {
            return Bitmap.createBitmap(source, 0, source.getHeight() / 2 - source.getWidth() / 2, source.getWidth(), source.getWidth());
        }
    }

    /**
     * Attempts to read the EXIF information from the specified {@code File} resource.
     *
     * @param file A file resource
     * @return The file's EXIF information
     *
     * @see ExifInterface#ExifInterface(String)
     */
    @Nullable
    @WorkerThread
    private static ExifInterface getExifInterface(@NonNull File file) {
        ExifInterface exif = null;
        try {
            // An unreadable file yields null instead of an exception, and callers then skip
            // rotation.
            exif = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            // Unable to retrieve EXIF information; no EXIF operations will be performed
        }
        return exif;
    }

    /**
     * Attempts to read the EXIF information from an existing stream.
     *
     * @param in A stream that's already open
     * @return The stream's EXIF information
     *
     * @see ExifInterface#ExifInterface(InputStream)
     */
    @Nullable
    @WorkerThread
    private static ExifInterface getExifFromStream(@NonNull InputStream in) {
        ExifInterface exif = null;
        // Reading EXIF from a stream requires API 24 (N). On older versions this returns null and
        // no rotation is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ExifHelper.checkAvailable();
                exif = ShpTaskDefaults.createExifInterface(in);
            } catch (IOException e) {
                // Unable to retrieve EXIF information; no EXIF operations will be performed
            }
        }
        return exif;
    }

    /**
     * Gets the image's bounds by setting {@link BitmapFactory.Options#inJustDecodeBounds} to {@code true} and,
     * thus, prevents loading the image itself.
     *
     * @param in The input stream for the image data
     * @return An options object that contains decoded bounds
     * @throws IOException when the stream can't be read
     */
    @NonNull
    @WorkerThread
    private static BitmapFactory.Options decodeBounds(@NonNull InputStream in) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no bitmap is returned, but outWidth and outHeight are
        // filled in. The stream is consumed, so callers must rewind it before the real decode.
        BitmapFactory.decodeStream(in, null, options);

        return options;
    }

    /**
     * Loads and decodes a sub-sampled image.
     *
     * @param in The input stream for the image data
     * @param options Decode parameters
     * @param inSampleSize The sample size (see {@link BitmapFactory.Options#inSampleSize})
     * @return A (likely) smaller bitmap than the original image
     * @throws IOException when the stream can't be read
     */
    @Nullable
    @WorkerThread
    private static Bitmap decodeSampled(@NonNull InputStream in, @Nullable BitmapFactory.Options options, @IntRange(from = 0) int inSampleSize) throws IOException {
        // Returns null whenever available() reports 0 bytes.
        if (in.available() == 0) {
            return null;
        }

        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // Cleared in case the options were used for a bounds-only decode, which would otherwise
        // produce no bitmap.
        options.inJustDecodeBounds = false;

        // A sample size of 0 or 1 leaves whatever inSampleSize the options already held.
        if (inSampleSize > 1) {
            options.inSampleSize = inSampleSize;
        }

        return BitmapFactory.decodeStream(in, null, options);
    }

    //region Resize Bitmap Functions
    /**
     * Loads a bitmap from the byte array specified and scales it to the specified size limit.
     *
     * @param data The array containing the image file's data
     * @param sizeLimit A hint to the maximum height or width (will be decoded into a smaller resolution)
     * @param squareCrop If true, crops the image into a square. Uses sizeLimit as the basis for the dimensions.
     * @return A (likely) scaled bitmap, or null on error or if sizeLimit is not above zero
     */
    @Nullable
    @WorkerThread
    public static Bitmap getResizedImageBitmapFromByteArray(@NonNull final byte[] data, @IntRange(from = 0) int sizeLimit, boolean squareCrop) {
        if (data.length == 0) {
            // no data to resize
            return null;
        }

        Bitmap finalBitmap = null;
        if (sizeLimit > 0) {
            try {
                InputStream bufIn = new ByteArrayInputStream(data);
                ExifInterface exif = getExifFromStream(bufIn);
                // ByteArrayInputStream resets to the start of the array, so the EXIF read and the
                // decode both see all the data.
                bufIn.reset();
                finalBitmap = decodeResized(bufIn, exif, sizeLimit, sizeLimit, squareCrop);
            } catch (IOException e) {
                // just return that bitmap is null
            }
        }
        return finalBitmap;
    }

    /**
     * Decodes a bitmap from a File, scales it to the specified size limit and returns it.
     *
     * <p>This method reads the EXIF data from the file itself.
     *
     * @param file The image file
     * @param sizeLimit A hint to the maximum height or width (will be decoded into a smaller resolution)
     * @param squareCrop If true, crops the image into a square. Uses sizeLimit as the basis for the dimensions.
     * @return A (likely) scaled bitmap, or null on error or if sizeLimit is not above zero
     */
    @Nullable
    @WorkerThread
    public static Bitmap getResizedImageBitmapFromFile(@NonNull final File file, @IntRange(from = 0) int sizeLimit, boolean squareCrop) {
        FileInputStream bufIn;
        try {
            bufIn = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file returns null rather than throwing.
            if (Log.sLogLevel <= 6) {
                String msg = "File does not exist, capture failed. Was looking for: " + file;
            }
            return null;
        }
        Bitmap finalBitmap = null;
        try {
            if (sizeLimit > 0) {
                // EXIF is read from the file path. The file data is read into memory so the
                // decode can rewind to the start.
                ExifInterface exif = getExifInterface(file);
                byte[] data = new byte[(int) file.length()];
                new DataInputStream(bufIn).readFully(data);
                finalBitmap = decodeResized(new ByteArrayInputStream(data), exif, sizeLimit, sizeLimit, squareCrop);
            }
        } catch (IOException e) {
            // just return that bitmap is null
        } finally {
            try {
                bufIn.close();
            } catch (IOException e) {
                // nothing to do here
            }
        }
        return finalBitmap;
    }

    /**
     * Decodes a bitmap from an InputStream, scales it to the specified size limit and returns it.
     *
     * <p>Any file modifications made to the original file will not persist in the return bitmap.
     *
     * @param in The input stream for the image data
     * @param sizeLimit A hint to the maximum height or width (will be decoded into a smaller resolution)
     * @param squareCrop If true, crops the image into a square. Uses sizeLimit as the basis for the dimensions.
     * @return A (likely) scaled bitmap, or null on error or if sizeLimit is not above zero
     */
    @Nullable
    @WorkerThread
    public static Bitmap getResizedImageBitmapFromStream(@NonNull final InputStream in, @IntRange(from = 0) int sizeLimit, boolean squareCrop) {
        try {
            // An IOException from available() is ignored, and decoding is still attempted.
            if (in.available() == 0) {
                // no data to resize
                return null;
            }
        } catch (IOException e) {
            // nothing to do here
        }

        Bitmap finalBitmap = null;
        if (sizeLimit > 0) {
            try {
                ExifInterface exif = getExifFromStream(in);
                // The stream must support reset() back to the image start. If it does not, the
                // IOException leads to a null result.
                in.reset();
                finalBitmap = decodeResized(in, exif, sizeLimit, sizeLimit, squareCrop);
            } catch (IOException e) {
                // just return that bitmap is null
            }
        }

        return finalBitmap;
    }

    /**
     * Decodes an image sub-sampled by a power of two so that it fits the requested width and height,
     * rotating it according to its EXIF orientation. A dimension of zero has no size limit.
     *
     * @param in The input stream for the image data
     * @param exif An image's EXIF information
     * @param reqWidth The requested width; if the image is wider than this, it'll be scaled down
     * @param reqHeight The requested height; if the image is taller than this, it'll be scaled down
     * @param squareCrop Whether it should be cropped to a square
     * @return A resized image
     */
    @Nullable
    @WorkerThread
    private static Bitmap decodeResized(@NonNull InputStream in, @Nullable ExifInterface exif, @IntRange(from = 0) int reqWidth, @IntRange(from = 0) int reqHeight, boolean squareCrop) {
        try {
            // Read EXIF Data
            int rotate = 0;
            // A missing or non-numeric orientation tag leaves rotate at 0. Mirrored and transposed
            // orientations also leave it at 0.
            if (exif != null) {
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                try {
                    int orientation = Integer.parseInt(orientString);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        default:
                            // EXIF orientation is not rotated
                            break;
                    }
                } catch (NumberFormatException e) {
                    // No EXIF orientation
                }
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Make sure that we are using the exact size we want. (No exporting to screen size, etc.)
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 8888 for alpha, so we can have transparent pngs

            // Bounds are decoded first to choose the sample size. The reset rewinds the stream so
            // the full decode starts from the beginning.
            final int inSampleSize = calculateInSampleSize(decodeBounds(in), reqWidth, reqHeight);
            in.reset();
            Bitmap bitmap = decodeSampled(in, options, inSampleSize);

            if (rotate != 0 && bitmap != null) {
                if (Log.sLogLevel <= 4) {
                    String msg = "Will rotate picture by " + rotate + " degrees";
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // Rotation needs a second full-size bitmap. On OutOfMemoryError it retries once
                // after a GC hint and a 500 ms pause, and if both attempts fail the unrotated
                // bitmap is returned.
                final int maxRetries = 2;
                for (int tries = 1; tries <= maxRetries; tries++) {
                    try {
                        final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // The source is recycled only after the rotated copy exists, so a failed
                        // attempt keeps it usable for the retry.
                        bitmap.recycle();
                        bitmap = rotatedBitmap;
                        break; // rotation succeeded
                    } catch (OutOfMemoryError e) {
                        if (Log.sLogLevel <= 6) {
                            String msg = "Failed to rotate bitmap into memory"
                                    + (tries < maxRetries ? " - will retry" : " - returning non-rotated bitmap");
                        }

                        if (tries < maxRetries) {
                            // Try again in a little while
                            System.gc();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e2) {
                                // Unable to sleep thread during rotate bitmap retry
                            }
                        }
                    }
                }

            }

            // Cropping comes after rotation, so the square is cut from the upright image.
            if (squareCrop && bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                bitmap = cropToSquare(bitmap);
            }

            return bitmap;
        } catch (IOException e) {
            // Unable to calculate in sample size; no pictures will be loaded
            return null;
        }
    }
    //endregion

    //region Scale Bitmap Functions
    /**
     * Scales the bitmap to the given size.
     *
     * @param bitmap Bitmap to scale
     * @param dstWidth the target width to scale to
     * @param dstHeight the target height to scale to
     * @return the scaled bitmap into the given size
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, @IntRange(from = 1) int dstWidth, @IntRange(from = 1) int dstHeight) {
        return scaleBitmap(bitmap, null, dstWidth, dstHeight, false);
    }

    /**
     * Scales the bitmap to the given size.
     *
     * @param scratch not used
     * @param src Bitmap to scale
     * @param dstWidth the target width to scale to
     * @param dstHeight the target height to scale to
     * @return the scaled bitmap into the given size
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@Nullable Bitmap scratch, @NonNull Bitmap src, @IntRange(from = 1) int dstWidth, @IntRange(from = 1) int dstHeight) {
        return scaleBitmap(src, scratch, dstWidth, dstHeight, false);
    }


    /**
     * Will scale the given bitmap using the specified dimensions,
     * shrinking it step by step by halves.
     *
     * @param src Bitmap to scale
     * @param dstWidth the target width to scale to
     * @param dstHeight the target height to scale to
     * @param maintainAspectRatio boolean flag of keeping aspect
     * @return the scaled bitmap into the given size
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@NonNull Bitmap src, @IntRange(from = 1) int dstWidth, @IntRange(from = 1) int dstHeight, boolean maintainAspectRatio) {
        return scaleBitmap(src, null, dstWidth, dstHeight, maintainAspectRatio);
    }

    /**
     * Will scale the given bitmap using the specified dimensions,
     * shrinking it step by step by halves.
     *
     * @param src Bitmap to scale
     * @param scratch not used
     * @param dstWidth the target width to scale to
     * @param dstHeight the target height to scale to
     * @param maintainAspectRatio boolean flag of keeping aspect
     * @return the scaled bitmap into the given size
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@NonNull Bitmap src, Bitmap scratch, @IntRange(from = 1) int dstWidth, @IntRange(from = 1) int dstHeight, boolean maintainAspectRatio) {
        // Returns src itself when the size already matches, so a caller must not recycle it
        // assuming it is a copy.
        if (src.getWidth() == dstWidth && src.getHeight() == dstHeight) {
            // Nothing to do
            return src;
        }

        // If we're maintaining aspect ratio then we must modify destw/h
        if (maintainAspectRatio) {
            float widthRatio = (float)dstWidth / src.getWidth();
            float heightRatio = (float)dstHeight / src.getHeight();
            // The larger ratio wins, so the result covers the target box and may exceed it on one
            // side. Example: 400x200 to 100x100 gives ratios 0.25 and 0.5, so the result is
            // 200x100.
            if (widthRatio > heightRatio) {
                // Setting preliminary target height
                dstHeight = (int)(widthRatio * src.getHeight());
            } else {
                // Setting preliminary target width
                dstWidth = (int)(heightRatio * src.getWidth());
            }
        }

        int sampleSize = BitmapUtil.computeSampleSize(src, dstWidth, dstHeight);

        // Creating scaled bitmap
        Bitmap scaledBitmap = src;
        double sampleRatio = sampleSize;

        // Scales down in halving steps, first to the target times sampleSize and then halving down
        // to the target. Example: a sampleSize of 4 produces 4x, 2x, then 1x the target size.
        while (sampleRatio >= 1) {
            int scale = (int)sampleRatio;
            Bitmap nextBitmap = Bitmap.createScaledBitmap(scaledBitmap, dstWidth * scale, dstHeight * scale, true);

            // Only intermediate bitmaps are recycled, and the caller's src is left intact.
            if (scaledBitmap != src) {
                // The intermediate bitmap is now dead
                scaledBitmap.recycle();
            }

            sampleRatio /= 2.0;
            scaledBitmap = nextBitmap;
        }

        return scaledBitmap;
    }
    //endregion
}
