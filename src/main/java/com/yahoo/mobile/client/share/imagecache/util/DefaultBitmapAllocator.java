/*
 * Creates bitmaps for the image cache in three ways. It can allocate a plain bitmap, decode a
 * stream with size limits taken from load options through the imported BitmapFactory, or decode a
 * downsampled copy of a fully buffered stream.
 */
package com.yahoo.mobile.client.share.imagecache.util;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.camera.CameraHelper;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.imagecache.loader.ImageLoader;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultBitmapAllocator implements IBitmapAllocator {
    @Override
    public final Bitmap allocate(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final Bitmap decode(InputStream stream, ImageLoadOptions options) {
        Bitmap bitmap = null;
        if (options != null) {

            BitmapFactory.Options ymgOptions = new BitmapFactory.Options();
            ymgOptions.inNative = true;
            // Round corners switch decoding from fitting inside the box with the aspect ratio kept
            // to cropping to the box.
            ymgOptions.inFit = !options.isRoundCorners();
            ymgOptions.inKeepRatio = !options.isRoundCorners();
            ymgOptions.inCrop = options.isRoundCorners();
            // Limits are set only for positive sizes; zero or a negative size leaves the decoder's
            // default for that side.
            if (options.getWidth() > 0)
                ymgOptions.inMaxWidth = options.getWidth();
            if (options.getHeight() > 0)
                ymgOptions.inMaxHeight = options.getHeight();

            // Decode the image
            if (bitmap != null) {
                bitmap = ImageLoader.decodeIntoBitmap(stream, (Bitmap) null);
            } else {
                bitmap = BitmapFactory.decodeStream(stream, null, ymgOptions);
            }
        } else {
            // Without options the stream is decoded with the decoder's default settings.
            bitmap = BitmapFactory.decodeStream(stream);
        }
        return bitmap;
    }

    @Override
    public final Bitmap decodeSampled(InputStream stream, int reqWidth, int reqHeight) {
        Bitmap result = null;
        try {
            // Reads the whole stream to size the sample, so the decode below runs on the bytes
            // that were read.
            byte[] input = CameraHelper.readBytes(stream);
            int sampleSize = CameraHelper.calculateSampleSize(input, reqWidth, reqHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inScaled = false;
            // Asks for full 32-bit color with no dithering or scaling.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decode bitmap with inSampleSize set
            if (stream != null) {
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(input), null, options);
                // This method closes the caller's stream once decoding has run.
                stream.close();
                result = decoded;
            }
        } catch (IOException e) {
            // A read or close failure prints the stack trace and returns null.
            e.printStackTrace();
            int logLevel = Log.level;
        }
        return result;
    }
}
