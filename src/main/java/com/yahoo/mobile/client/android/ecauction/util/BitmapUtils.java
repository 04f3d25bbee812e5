package com.yahoo.mobile.client.android.ecauction.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.common.BitMatrix;

/**
 * Bitmap helpers of the older screens; the current ones are in base.utils.BitmapUtils.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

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
