/*
 * Draws a bitmap clipped to an oval that fills the drawable's bounds. The constructor wraps the
 * bitmap in an edge-clamped BitmapShader, onBoundsChange rebuilds the shader's local matrix to
 * scale and center the bitmap and sizes the oval, and draw fills that oval with the shader paint.
 * The paint setters invalidate so each change is redrawn.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * This class creates a round drawable from a bitmap.
 */
public class CircleDrawable extends Drawable {

    private final int bitmapWidth;
    private final int bitmapHeight;
    private final BitmapShader shader;
    private final Paint paint;
    private final boolean keepAspect;

    private final RectF drawRect = new RectF();
    private final Matrix matrix = new Matrix();

    public CircleDrawable(Bitmap bitmap, boolean keepAspect){
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        this.keepAspect = keepAspect;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        matrix.set(null);

        float scaleX;
        float scaleY;

        if (keepAspect) {
            // With keepAspect the bitmap is only ever shrunk, never enlarged. For example, a
            // 200x100 bitmap in 100x100 bounds gets scale min(0.5, 1) = 0.5 and becomes 100x50. A
            // bitmap that already fits keeps its natural size, and the clamp tiling repeats its
            // edge pixels into the rest of the oval.
            if (bitmapWidth > bounds.width() || bitmapHeight > bounds.height()) {
                scaleX = Math.min(bounds.width() / (float)bitmapWidth, bounds.height() / (float)bitmapHeight);
                scaleY = scaleX;
            } else {
                scaleX = 1;
                scaleY = 1;
            }

        } else {
            scaleX = bounds.width() / (float)bitmapWidth;
            scaleY = bounds.height() / (float)bitmapHeight;
        }

        // Centers the scaled bitmap, rounding the offset to whole pixels by adding 0.5 and
        // truncating. In the 100x50 example, dy = (100 - 50) * 0.5 + 0.5 = 25.5, which truncates
        // to 25.
        float dx = (int) (((bounds.width() - (bitmapWidth * scaleX)) * 0.5f) + 0.5f);
        float dy = (int) (((bounds.height() - (bitmapHeight * scaleY)) * 0.5f) + 0.5f);

        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);

        // The oval starts at 0,0, which is the same origin the shader translation above is
        // measured from.
        drawRect.set(0f, 0f, bounds.width(), bounds.height());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(drawRect, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Without keepAspect the bitmap is stretched to the bounds, so the drawable reports a
        // square with the longer side.
        return keepAspect ? bitmapWidth : Math.max(bitmapWidth, bitmapHeight);

    }

    @Override
    public int getIntrinsicHeight() {
        return keepAspect ? bitmapHeight : Math.max(bitmapWidth, bitmapHeight);
    }
}
