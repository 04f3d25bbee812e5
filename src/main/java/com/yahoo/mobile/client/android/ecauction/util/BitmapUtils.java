package com.yahoo.mobile.client.android.ecauction.util;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.common.BitMatrix;
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap helpers of the older screens; the current ones are in base.utils.BitmapUtils.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The photo at the local path, scaled down to the screen and turned upright as the photo
     * editors load it, as JPEG in Base64; null when it cannot be read.
     *
     * @param from the screen the upload comes from
     */
    public static String shrinkLocalImageToBase64(String localPath, String from) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        Bitmap bitmap = LoadBitmapUtils.loadScaledBitmap(ContextRegistry.getApplicationContext(),
                Uri.fromFile(new File(localPath)));
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static final int UPLOAD_JPEG_QUALITY = 90;

    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Decodes a drawable resource and returns it rotated by the given degrees.
     */
    public static Bitmap rotateBitmap(Resources resources, int resId, int degrees) {
        Bitmap source = BitmapFactory.decodeResource(resources, resId);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws a bit matrix (for example a QR code): set bits black, the rest white.
     */
    public static Bitmap matrixToBitmap(BitMatrix matrix, Bitmap.Config config) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
