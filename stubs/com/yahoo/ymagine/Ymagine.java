// Stand-in for com.yahoo.ymagine.Ymagine of the ymagine image library (native, served by no package
// registry): transcodes an image (crop, rotate, fit, shade) with android.graphics and writes a JPEG.
package com.yahoo.ymagine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;
import java.io.OutputStream;

public final class Ymagine {

    private Ymagine() {
    }

    public enum AdjustMode { NONE, INNER, OUTER }

    public enum MetaMode { NONE, COMMENTS, ALL }

    public enum ScaleType { LETTERBOX, CROP }

    public static class Options {
        AdjustMode adjustMode = AdjustMode.NONE;
        MetaMode metaMode = MetaMode.NONE;
        ScaleType scaleType = ScaleType.LETTERBOX;
        float rotate;
        float cropX = -1f;
        float cropY;
        float cropWidth;
        float cropHeight;
        int backgroundColor;
        int maxWidth = -1;
        int maxHeight = -1;
        Shader shader;

        public Options setAdjustMode(AdjustMode mode) {
            adjustMode = mode;
            return this;
        }

        public Options setMetaMode(MetaMode mode) {
            metaMode = mode;
            return this;
        }

        public Options setScaleType(ScaleType type) {
            scaleType = type;
            return this;
        }

        public Options setRotate(float degrees) {
            rotate = degrees;
            return this;
        }

        /** Crop rectangle as fractions (0..1) of the source width and height. */
        public Options setCropRelative(float x, float y, float width, float height) {
            cropX = x;
            cropY = y;
            cropWidth = width;
            cropHeight = height;
            return this;
        }

        public Options setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Options setMaxSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public Options setShader(Shader shader) {
            this.shader = shader;
            return this;
        }
    }

    /** Returns 0 on success, a negative value when the input holds no image or cannot be written. */
    public static int transcode(InputStream input, OutputStream output, Options options) {
        Bitmap source = android.graphics.BitmapFactory.decodeStream(input);
        if (source == null) {
            return -1;
        }
        RectF crop = new RectF(0, 0, source.getWidth(), source.getHeight());
        if (options.cropX >= -0.5f && options.cropWidth > 0 && options.cropHeight > 0) {
            float left = options.cropX * source.getWidth();
            float top = options.cropY * source.getHeight();
            crop = new RectF(left, top, left + options.cropWidth * source.getWidth(),
                    top + options.cropHeight * source.getHeight());
        }
        int width = Math.max(1, Math.round(crop.width()));
        int height = Math.max(1, Math.round(crop.height()));
        boolean quarterTurn = Math.round(options.rotate / 90f) % 2 != 0;
        Bitmap target = Bitmap.createBitmap(quarterTurn ? height : width, quarterTurn ? width : height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawColor(options.backgroundColor);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-crop.centerX(), -crop.centerY());
        matrix.postRotate(options.rotate);
        matrix.postTranslate(target.getWidth() / 2f, target.getHeight() / 2f);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        target = fit(target, options.maxWidth, options.maxHeight);
        if (options.shader != null) {
            options.shader.apply(target);
        }
        return target.compress(Bitmap.CompressFormat.JPEG, 90, output) ? 0 : -1;
    }

    /** Scales the bitmap down, keeping its ratio, to fit maxWidth x maxHeight; a negative size is free. */
    static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Applies a shader to a mutable bitmap in place. */
    public static boolean applyShader(Bitmap bitmap, Shader shader) {
        return shader != null && shader.apply(bitmap);
    }
}
