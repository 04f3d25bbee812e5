// Stand-in for the ymagine image library (com.yahoo.mobile.client.android.ymagine, a native image
// decoder that no package registry serves): decodes with android.graphics.BitmapFactory and draws
// the tiled "orb" images and the blur with Canvas, in Java.
package com.yahoo.mobile.client.android.ymagine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

public class BitmapFactory {

    private static volatile boolean initialized;

    /**
     * Decoding options: the platform options plus the size limits and fitting of the library.
     */
    public static class Options extends android.graphics.BitmapFactory.Options {
        /** Whether the native decoder may be used; this Java decoder works either way. */
        public boolean inNative;
        /** Scale the image down to fit inside inMaxWidth x inMaxHeight. */
        public boolean inFit;
        /** Keep the aspect ratio when scaling. */
        public boolean inKeepRatio = true;
        /** Crop the image to fill inMaxWidth x inMaxHeight. */
        public boolean inCrop;
        public int inMaxWidth;
        public int inMaxHeight;
        /** Orientation found in the image's metadata; this decoder reads none and leaves 0. */
        public int outOrientation;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Bitmap decodeStream(InputStream stream) {
        return android.graphics.BitmapFactory.decodeStream(stream);
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return android.graphics.BitmapFactory.decodeByteArray(data, offset, length);
    }

    /**
     * Decodes the stream, then fits or crops the result into inMaxWidth x inMaxHeight. With
     * inBitmap set, the result is drawn into that bitmap and it is returned.
     */
    public static Bitmap decodeStream(InputStream stream, Rect outPadding, Options options) {
        if (options == null) {
            return decodeStream(stream);
        }
        Bitmap target = options.inBitmap;
        options.inBitmap = null;
        Bitmap decoded = android.graphics.BitmapFactory.decodeStream(stream, outPadding, options);
        options.inBitmap = target;
        if (decoded == null || options.inJustDecodeBounds) {
            return decoded;
        }
        int maxW = options.inMaxWidth > 0 ? options.inMaxWidth : (target != null ? target.getWidth() : 0);
        int maxH = options.inMaxHeight > 0 ? options.inMaxHeight : (target != null ? target.getHeight() : 0);
        if (maxW <= 0 && maxH <= 0) {
            return decoded;
        }
        if (maxW <= 0) {
            maxW = decoded.getWidth() * maxH / decoded.getHeight();
        }
        if (maxH <= 0) {
            maxH = decoded.getHeight() * maxW / decoded.getWidth();
        }

        Rect src = new Rect(0, 0, decoded.getWidth(), decoded.getHeight());
        int outW = maxW;
        int outH = maxH;
        if (options.inCrop) {
            // Cut the centre part that has the aspect ratio of the target.
            float scale = Math.max(maxW / (float) decoded.getWidth(), maxH / (float) decoded.getHeight());
            int cropW = Math.round(maxW / scale);
            int cropH = Math.round(maxH / scale);
            int left = (decoded.getWidth() - cropW) / 2;
            int top = (decoded.getHeight() - cropH) / 2;
            src.set(left, top, left + cropW, top + cropH);
        } else if (options.inKeepRatio || options.inFit) {
            float scale = Math.min(maxW / (float) decoded.getWidth(), maxH / (float) decoded.getHeight());
            if (scale >= 1f && target == null) {
                return decoded;
            }
            outW = Math.max(1, Math.round(decoded.getWidth() * scale));
            outH = Math.max(1, Math.round(decoded.getHeight() * scale));
        }

        Bitmap out = target != null && target.isMutable() ? target
                : Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(decoded, src, new Rect(0, 0, out.getWidth(), out.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        if (out != decoded) {
            decoded.recycle();
        }
        return out;
    }

    /**
     * Decodes part of a byte array like {@link #decodeStream(InputStream, Rect, Options)}.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length, Rect outPadding, Options options) {
        return decodeStream(new java.io.ByteArrayInputStream(data, offset, length), outPadding, options);
    }

    /**
     * Draws source into target, scaled to the target's size; false when target cannot be drawn on.
     */
    public static boolean copyBitmap(Bitmap source, Bitmap target) {
        if (source == null || target == null || !target.isMutable()) {
            return false;
        }
        new Canvas(target).drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(0, 0, target.getWidth(), target.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return true;
    }

    /**
     * Applies a ymagine shader to the bitmap in place; false when it cannot be drawn on.
     */
    public static boolean applyShader(Bitmap bitmap, com.yahoo.ymagine.Shader shader) {
        return com.yahoo.ymagine.Ymagine.applyShader(bitmap, shader);
    }

    /**
     * Blurs the bitmap with a box blur of the given radius, in place when it is mutable.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, true);
        boxPass(tmp, pixels, w, h, radius, false);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = Color.argb(a / n, red / n, g / n, b / n);
            }
        }
    }

    /**
     * Creates the square bitmap of the given size that the tiles of an orb image are drawn into;
     * when a bitmap is given it is reused.
     */
    public static Bitmap orbCreate(Bitmap reuse, int size) {
        if (reuse != null && reuse.isMutable()) {
            reuse.eraseColor(Color.TRANSPARENT);
            return reuse;
        }
        if (size <= 0) {
            return null;
        }
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the image in the stream, centre cropped, into tile {@code index} of an orb made of
     * {@code count} tiles: one fills the orb, two split it into halves, three give one half and two
     * quarters, four give four quarters.
     */
    public static boolean orbRenderTile(Bitmap orb, int count, int index, InputStream stream) {
        if (orb == null || stream == null || index < 0 || index >= count) {
            return false;
        }
        Bitmap tile = android.graphics.BitmapFactory.decodeStream(stream);
        if (tile == null) {
            return false;
        }
        Rect dst = tileRect(orb.getWidth(), orb.getHeight(), Math.min(count, 4), index);
        float scale = Math.max(dst.width() / (float) tile.getWidth(), dst.height() / (float) tile.getHeight());
        int cropW = Math.round(dst.width() / scale);
        int cropH = Math.round(dst.height() / scale);
        int left = (tile.getWidth() - cropW) / 2;
        int top = (tile.getHeight() - cropH) / 2;
        new Canvas(orb).drawBitmap(tile, new Rect(left, top, left + cropW, top + cropH), dst,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        tile.recycle();
        return true;
    }

    /**
     * Draws the separating lines between the tiles of an orb, {@code width} pixels wide.
     */
    public static void orbRenderGrid(Bitmap orb, int count, int width) {
        if (orb == null || count < 2 || width <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int w = orb.getWidth();
        int h = orb.getHeight();
        Canvas canvas = new Canvas(orb);
        int half = width / 2;
        canvas.drawRect(w / 2 - half, 0, w / 2 - half + width, h, paint);
        if (count >= 3) {
            int from = count == 3 ? w / 2 : 0;
            canvas.drawRect(from, h / 2 - half, w, h / 2 - half + width, paint);
        }
    }

    private static Rect tileRect(int w, int h, int count, int index) {
        switch (count) {
            case 1:
                return new Rect(0, 0, w, h);
            case 2:
                return index == 0 ? new Rect(0, 0, w / 2, h) : new Rect(w / 2, 0, w, h);
            case 3:
                if (index == 0) {
                    return new Rect(0, 0, w / 2, h);
                }
                return index == 1 ? new Rect(w / 2, 0, w, h / 2) : new Rect(w / 2, h / 2, w, h);
            default:
                int col = index % 2;
                int row = index / 2;
                return new Rect(col * w / 2, row * h / 2, (col + 1) * w / 2, (row + 1) * h / 2);
        }
    }
}
