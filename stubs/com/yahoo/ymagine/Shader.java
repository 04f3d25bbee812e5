// Stand-in for com.yahoo.ymagine.Shader of the ymagine image library (native, served by no package
// registry): a colour filter applied to decoded images. Brightness, contrast, exposure, white
// balance and saturation become one ColorMatrix, the vignette is drawn over the image with Canvas;
// the library's binary preset format is not known, so a preset is kept but not applied.
package com.yahoo.ymagine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Shader {

    private byte[] preset;
    private Vbitmap vignette;
    private int composeMode;
    private float saturation = 1.0f;
    private float brightness;
    private float contrast = 1.0f;
    private float exposure;
    private float whitebalance;

    /** Reads a preset; returns 0, or -1 when the stream cannot be read. */
    public int preset(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return -1;
        }
        preset = out.toByteArray();
        return 0;
    }

    public int vignette(Vbitmap vbitmap, int composeMode) {
        this.vignette = vbitmap;
        this.composeMode = composeMode;
        return 0;
    }

    public int saturation(float saturation) {
        this.saturation = saturation;
        return 0;
    }

    /** Brightness offset, -1..1 of full scale; 0 leaves the image as it is. */
    public int brightness(float brightness) {
        this.brightness = brightness;
        return 0;
    }

    /** Contrast factor around mid grey; 1 leaves the image as it is. */
    public int contrast(float contrast) {
        this.contrast = contrast;
        return 0;
    }

    /** Exposure in stops; 0 leaves the image as it is. */
    public int exposure(float exposure) {
        this.exposure = exposure;
        return 0;
    }

    /** Colour temperature shift: above 0 warmer, below 0 cooler. */
    public int whitebalance(float whitebalance) {
        this.whitebalance = whitebalance;
        return 0;
    }

    private ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float gain = (float) Math.pow(2.0, exposure) * contrast;
        float offset = 128f * (1f - contrast) + brightness * 255f;
        float warm = 1f + 0.2f * whitebalance;
        float cool = 1f - 0.2f * whitebalance;
        matrix.postConcat(new ColorMatrix(new float[] {
                gain * warm, 0, 0, 0, offset,
                0, gain, 0, 0, offset,
                0, 0, gain * cool, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /** Applies the shader to a mutable bitmap in place; false when the bitmap cannot be drawn on. */
    boolean apply(Bitmap bitmap) {
        if (bitmap == null || !bitmap.isMutable()) {
            return false;
        }
        Canvas canvas = new Canvas(bitmap);
        if (saturation != 1.0f || brightness != 0f || contrast != 1.0f || exposure != 0f || whitebalance != 0f) {
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
            canvas.drawBitmap(bitmap.copy(bitmap.getConfig(), false), 0, 0, paint);
        }
        if (vignette != null && vignette.bitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(composeMode == 3 ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.MULTIPLY));
            canvas.drawBitmap(vignette.bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        }
        return true;
    }
}
