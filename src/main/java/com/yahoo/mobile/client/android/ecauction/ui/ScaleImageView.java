/*
 * Draws a bitmap that grows from a starting rectangle (viewRect) to the whole canvas, with an
 * overlay bitmap fading in over it as it grows. One field, expandRatio, running from 0 to 1,
 * drives every frame: onDraw derives from it which part of the bitmap to sample (srcRect) and
 * where on the canvas to paint it (destRect). The expand animator makes the view visible and runs
 * the ratio up. The collapse animator runs it back down, then hides the view and releases both
 * bitmaps through setImageDrawable(null). scaleStatus records which of these phases the view is
 * in.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    private Paint paint;
    /**
     * imageRect is the bitmap region and viewRect the starting on-screen region; onDraw reads both
     * without null checks once the bitmaps exist, so they must be set before then.
     */
    private Rect imageRect;
    private Rect viewRect;
    /**
     * Allocated once in init and overwritten by every onDraw call.
     */
    private Rect destRect;
    private Rect srcRect;

    private boolean showOverlay;
    /**
     * Drawn over bitmap only while showOverlay is true; while it is null, onDraw draws nothing at
     * all.
     */
    private Bitmap overlayBitmap;
    private Bitmap bitmap;

    private Animator expandAnimator;
    private Animator collapseAnimator;
    /**
     * At 0 the image sits in viewRect, cropped to its shape; at 1 it covers the whole canvas.
     */
    private float expandRatio;
    private boolean fillCanvas;
    private Animator.AnimatorListener listener;
    private ColorFilter colorFilter;

    /**
     * SCALING while either animator runs; SCALE_UP after a finished expand; SCALE_DOWN at first,
     * after a collapse ends or is cancelled, and after an expand is cancelled.
     */
    private SCALE_STATUS scaleStatus = SCALE_STATUS.SCALE_DOWN;

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Invalidating is what makes each new ratio reach onDraw; without it the view would repaint
     * only on unrelated invalidations.
     */
    private void setExpandRatio(float ratio) {
        this.expandRatio = ratio;
        invalidate();
    }

    private void init() {
        // With fillCanvas on, onDraw trims the sampled region toward the canvas shape as the image
        // expands; with it off, the sampled region opens out to the whole bitmap on both axes.
        this.fillCanvas = true;
        this.paint = new Paint();
        this.destRect = new Rect();
        this.srcRect = new Rect();

        // Animates expandRatio from 0 to 1 over 300 ms on a decelerating curve.
        expandAnimator = ObjectAnimator.ofFloat(this, "expandRatio", 0.0f, 1.0f);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.setDuration(300);
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
                scaleStatus = SCALE_STATUS.SCALING;
                // The view is shown at the start of the expand because a finished or cancelled
                // collapse leaves it GONE.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Status is set before forwarding, so the listener's onAnimationEnd already sees
                // SCALE_UP.
                scaleStatus = SCALE_STATUS.SCALE_UP;
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled expand is recorded as SCALE_DOWN before the listener is told.
                scaleStatus = SCALE_STATUS.SCALE_DOWN;
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });

        // Runs the ratio from 1 back to 0; unlike the expand animator, it forwards nothing to
        // listener.
        collapseAnimator = ObjectAnimator.ofFloat(this, "expandRatio", 1.0f, 0.0f);
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.setDuration(300);
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scaleStatus = SCALE_STATUS.SCALING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling a collapse both hide the view and release the bitmaps, so
                // onDraw draws nothing until new ones are present.
                setVisibility(GONE);
                scaleStatus = SCALE_STATUS.SCALE_DOWN;
                setImageDrawable(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
                scaleStatus = SCALE_STATUS.SCALE_DOWN;
                setImageDrawable(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setImageDrawable clears both bitmaps, so after any drawable change this returns early.
        if (bitmap == null || overlayBitmap == null) {
            return;
        }

        // These ratios compare view size to bitmap size. Scaling by the larger one makes one axis
        // fit viewRect exactly, and the other axis, which overflows, is the one cropped.
        int orgWidth = viewRect.right - viewRect.left;
        int orgHeigh = viewRect.bottom - viewRect.top;
        float bitmapWidth = imageRect.right - imageRect.left;
        float bitmapHeight = imageRect.bottom - imageRect.top;
        float widthRatio = orgWidth / bitmapWidth;
        float heightRatio = orgHeigh / bitmapHeight;

        if (fillCanvas) {
            float canvasWidthRatio = canvas.getWidth() / bitmapWidth;
            float canvasHeightRatio = canvas.getHeight() / bitmapHeight;
            // When the height ratio is no larger than the width ratio the image starts cropped
            // vertically; otherwise it starts cropped horizontally.
            if (heightRatio <= widthRatio) {
                // Example: viewRect 200x100 and imageRect 400x400 give widthRatio 0.5 and
                // heightRatio 0.25. At ratio 0, a = (200 - 100) / 2 / 0.5 = 100 and b = (100 +
                // 200) / 2 / 0.5 = 300. Those middle 200 rows, scaled by 0.5, fill the 100-pixel
                // height. As the ratio nears 1, a falls to 0 and the bottom grows to 400.
                int a = (int) ((bitmapHeight * widthRatio - orgHeigh) / 2 / widthRatio * (1.0f - expandRatio));
                int b = (int) ((orgHeigh + bitmapHeight * widthRatio) / 2 / widthRatio);
                srcRect.top = a;
                srcRect.bottom = b;
                srcRect.bottom += (int) ((bitmapHeight - srcRect.bottom) * expandRatio);
                // When scaling the bitmap to the canvas height makes it at least as wide as the
                // canvas, the overflowing width is trimmed from both sides, more as the ratio
                // grows.
                if (canvasHeightRatio >= canvasWidthRatio) {
                    // tune ratio during expanding
                    float ratio = widthRatio + (canvasHeightRatio - widthRatio) * expandRatio;

                    // At ratio 0, c and d are imageRect.left and right, the full width. At ratio
                    // 1, a bitmap 400 wide with canvasHeightRatio 2 on a 600-wide canvas loses
                    // (800 - 600) / 2 / 2 = 50 on each side.
                    int c = (int) (imageRect.left + ((bitmapWidth * canvasHeightRatio) - canvas.getWidth()) / 2.0 * expandRatio / ratio);
                    int d = (int) (imageRect.right - ((bitmapWidth * canvasHeightRatio) - canvas.getWidth()) / 2.0 * expandRatio / ratio);
                    srcRect.left = c;
                    srcRect.right = d;
                } else {
                    // tune ratio during expanding
                    float ratio = widthRatio + (canvasWidthRatio - widthRatio) * expandRatio;

                    // Here bitmapWidth times canvasWidthRatio equals the canvas width, so the trim
                    // is zero apart from float rounding, and the full imageRect width is sampled.
                    int c = (int) (imageRect.left + ((bitmapWidth * canvasWidthRatio) - canvas.getWidth()) / 2.0 * expandRatio / ratio);
                    int d = (int) (imageRect.right - ((bitmapWidth * canvasWidthRatio) - canvas.getWidth()) / 2.0 * expandRatio / ratio);
                    srcRect.left = c;
                    srcRect.right = d;
                }
            } else {
                int a = (int) ((bitmapWidth * heightRatio - orgWidth) / 2 / heightRatio * (1.0f - expandRatio));
                int b = (int) ((orgWidth + bitmapWidth * heightRatio) / 2 / heightRatio);
                srcRect.left = a;
                srcRect.right = b;
                srcRect.right += (int) ((bitmapWidth - srcRect.right) * expandRatio);
                // tune ratio during expanding
                float canvasRatio = Math.max(canvasWidthRatio, canvasHeightRatio);
                float ratio = heightRatio + (canvasRatio - heightRatio) * expandRatio;
                int c = (int) (imageRect.top + ((bitmapHeight * canvasRatio) - canvas.getHeight()) / 2.0 * expandRatio / ratio);
                int d = (int) (imageRect.bottom - ((bitmapHeight * canvasRatio) - canvas.getHeight()) / 2.0 * expandRatio / ratio);
                srcRect.top = c;
                srcRect.bottom = d;
            }
        } else {
            // Without fillCanvas, both axes start from the same view-fitting scale and open out to
            // the whole bitmap at ratio 1.
            if (heightRatio <= widthRatio) {
                int a = (int) ((bitmapHeight * widthRatio - orgHeigh) / 2 / widthRatio * (1.0f - expandRatio));
                int b = (int) ((orgHeigh + bitmapHeight * widthRatio) / 2 / widthRatio);
                srcRect.top = a;
                srcRect.bottom = b;
                srcRect.bottom += (int) ((bitmapHeight - srcRect.bottom) * expandRatio);

                int c = (int) ((bitmapWidth * widthRatio - orgWidth) / 2 / widthRatio * (1.0f - expandRatio));
                int d = (int) ((orgWidth + bitmapWidth * widthRatio) / 2 / widthRatio);
                srcRect.left = c;
                srcRect.right = d;
                srcRect.right += (int) ((bitmapWidth - srcRect.right) * expandRatio);
            } else {
                int a = (int) ((bitmapWidth * heightRatio - orgWidth) / 2 / heightRatio * (1.0f - expandRatio));
                int b = (int) ((orgWidth + bitmapWidth * heightRatio) / 2 / heightRatio);
                srcRect.left = a;
                srcRect.right = b;
                srcRect.right += (int) ((bitmapWidth - srcRect.right) * expandRatio);

                int c = (int) ((bitmapHeight * heightRatio - orgHeigh) / 2 / heightRatio * (1.0f - expandRatio));
                int d = (int) ((orgHeigh + bitmapHeight * heightRatio) / 2 / heightRatio);
                srcRect.top = c;
                srcRect.bottom = d;
                srcRect.bottom += (int) ((bitmapHeight - srcRect.bottom) * expandRatio);
            }
        }


        // destRect moves linearly from viewRect at 0 to the full canvas at 1. For example,
        // viewRect.right 240 on a 1080-wide canvas at ratio 0.5 gives 240 + 840 * 0.5 = 660.
        destRect.left = (int) (viewRect.left * (1.0f - expandRatio));
        destRect.right = (int) (viewRect.right + (canvas.getWidth() - viewRect.right) * expandRatio);
        destRect.top = (int) (viewRect.top * (1.0f - expandRatio));
        destRect.bottom = (int) (viewRect.bottom + (canvas.getHeight() - viewRect.bottom) * expandRatio);

        // The shared paint still holds the overlay's alpha and filter from the previous frame, so
        // both are reset before the main bitmap is drawn.
        paint.setAlpha(255);
        paint.setColorFilter(null);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        if (showOverlay && overlayBitmap != null) {
            if (colorFilter != null) {
                paint.setColorFilter(colorFilter);
            }
            // Alpha follows the cube of the ratio, so the overlay stays faint for most of the
            // animation: at 0.5 it is 255 * 0.125, truncated to 31.
            paint.setAlpha((int) (255.0f * expandRatio * expandRatio * expandRatio));
            canvas.drawBitmap(overlayBitmap, srcRect, destRect, paint);
        }

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Recycles and drops both bitmaps before delegating, so any drawable change frees them,
        // including the null passed by the collapse animator and by detach. The isRecycled check
        // skips a bitmap that was already recycled.
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases both bitmaps when the view leaves the window.
        setImageDrawable(null);
    }

    public enum SCALE_STATUS {
        SCALE_UP,
        SCALING,
        SCALE_DOWN
    }

}
