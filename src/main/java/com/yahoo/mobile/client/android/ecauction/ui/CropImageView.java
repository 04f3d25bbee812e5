/*
 * Displays a bitmap, optionally rotated by quarter turns, under a crop rectangle that the user can
 * move or resize with one finger. The image is placed by two matrices combined in order: a base
 * matrix that fits the rotated bitmap inside the view minus the crop margin, then a supplementary
 * matrix that holds zoom and pan. The nested controller keeps the crop rectangle in rotated-image
 * coordinates. It draws and hit-tests the rectangle through its own copy of the same mapping,
 * built without the rotation part, so every zoom or pan has to update both matrices together. When
 * a drag ends, the view animates zoom and pan so the crop rectangle fills about 60% of the view
 * along its tighter axis and stays inside the margin. Loading a bitmap before the first layout is
 * postponed until onLayout runs.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.ecauction.core.R;

public class CropImageView extends AppCompatImageView {
    /**
     * Length in milliseconds of the zoom-and-pan animation that runs when a crop drag ends.
     */
    private static final long CENTER_ANIMATION_DURATION = 200;

    /**
     * When true, onTouchEvent returns false without handling the event, so touches are not
     * consumed by this view.
     */
    private boolean mDisallowTouch;
    private final CropAreaController mCropAreaController;
    /**
     * Set on ACTION_DOWN only when the touch hit the crop area; while it is null, move events do
     * not reshape the crop rectangle.
     */
    private CropAreaController mSelectedCropAreaController;
    private CropAreaChangedEventListener mCropAreaChangedEventListener;
    /**
     * Bitmask from getHitEdge, saved on ACTION_DOWN and passed to handleMotion on every move of
     * the same gesture.
     */
    private int mMotionEdge;

    /**
     * Previous pointer position in view pixels; each move sends only the difference since the last
     * applied event.
     */
    private float mLastX, mLastY;
    /**
     * Upper bound for the supplementary scale, recomputed whenever a bitmap is set; zoomTo and the
     * animation clamp to it.
     */
    private float mMaxZoom;

    /**
     * Fits the rotated bitmap inside the view less the crop margin; rebuilt on layout and when a
     * new bitmap is set.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix; its x scale is what getScale reports, so 1
     * means the plain fit with no extra zoom.
     */
    private Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch result of getImageViewMatrix, reused and overwritten on every call.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch buffer for getValue, overwritten on each call.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Starts with no bitmap, so the null checks in center, onLayout and calculateMaxZoom hold
     * before any image is set.
     */
    private final RotatedBitmap mBitmapDisplayed = new RotatedBitmap(null, 0);

    /**
     * Size from the last onLayout; stays -1 until the first layout and is read by
     * calculateMaxZoom.
     */
    private int mLayoutWidth = -1;
    private int mLayoutHeight = -1;
    /**
     * Bitmap setup recorded while the view still has no width; onLayout runs it once and clears
     * it.
     */
    private Runnable mOnLayoutRunnable;

    /**
     * Posts animation frames; each frame reposts itself until the duration has elapsed.
     */
    private final Handler mHandler = new Handler();

    /**
     * Id of the pointer that started the current drag; move events are applied only when the first
     * pointer in the event has this id.
     */
    private int mValidPointerId;

    /**
     * With no attributes, the controller uses only its built-in dp defaults for colors, sizes and
     * margin.
     */
    public CropImageView(final Context context) {
        super(context);
        mCropAreaController = new CropAreaController(this, null);
    }

    /**
     * Styled attributes from the layout are read by the controller and override its defaults.
     */
    public CropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mCropAreaController = new CropAreaController(this, attrs);
    }

    public CropImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mCropAreaController = new CropAreaController(this, attrs);
    }

    /**
     * Maps the bitmap bounds through the current display matrix. On an axis where the image is
     * smaller than the view, it pans to center it; otherwise it pans to close a gap at one side
     * down to the margin. Does nothing while no bitmap is set.
     */
    public void center() {
        if (mBitmapDisplayed.getBitmap() == null) {
            return;
        }
        final Matrix m = getImageViewMatrix();
        final RectF rect = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
        m.mapRect(rect);
        final float height = rect.height();
        final float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        // Each helper returns the passed delta unchanged when none of its cases applies, so a
        // start value of zero means no movement on that axis.
        deltaY = centerVertical(rect, height, deltaY);
        deltaX = centerHorizontal(rect, width, deltaX);
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Pans so the drawn crop rect keeps at least the margin from the view edges. The left and top
     * sides take priority. Example: margin 10 and r.left -30 give deltaX 40.
     */
    public void ensureVisible(final CropAreaController handler) {
        int margin = handler.getCropAreaMargin();
        Rect r = handler.mDrawRect;

        int deltaX = Math.max(0, -r.left + margin);
        // The right side is checked only when the left needs no shift; a negative rightDiff pans
        // left, and a positive one is discarded by Math.min.
        int rightDiff = getWidth() - r.right - margin;
        if (deltaX == 0) {
            deltaX = Math.min(0, rightDiff);
        }

        // Same rule vertically: a shortfall at the top takes priority over an overflow at the
        // bottom.
        int deltaY = Math.max(0, -r.top + margin);
        int bottomDiff = getHeight() - r.bottom - margin;
        if (deltaY == 0) {
            deltaY = Math.min(0, bottomDiff);
        }

        if (deltaX != 0 || deltaY != 0) {
            panBy(deltaX, deltaY);
        }
    }

    /**
     * Starts tracking the back key so that releasing it can reset the zoom.
     */
    @Override
    public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent event) {
        // Only the first down event of a back press starts tracking; auto-repeats fall through to
        // the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The release is consumed only when the press was tracked, was not canceled and
                // the image is zoomed past its fit; in every other case back is handled by the
                // superclass.
                if (event.isTracking() && !event.isCanceled()) {
                    if (getScale() > 1f) {
                        // Resets the supplementary scale around the view center, so the next back
                        // press is no longer consumed here.
                        zoomTo(1f);
                        return true;
                    }
                }
                break;

            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(final boolean changed, final int left,
            final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored before the pending runnable runs, so calculateMaxZoom inside that runnable sees
        // the new size.
        mLayoutWidth = right - left;
        mLayoutHeight = bottom - top;
        if (mOnLayoutRunnable != null) {
            // The field is cleared before the call, so a runnable that defers itself again is kept
            // for the next layout rather than wiped out.
            Runnable r = mOnLayoutRunnable;
            mOnLayoutRunnable = null;
            r.run();
        }

        if (mBitmapDisplayed.getBitmap() != null) {
            // Rebuilds the fit for the new view size while keeping the user's zoom and pan in
            // mSuppMatrix.
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix, true);
            setImageMatrix(getImageViewMatrix());
        }

        if (mBitmapDisplayed.getBitmap() != null && mCropAreaController != null) {
            // The controller mapping is rebuilt from the new base; a focused crop area is then
            // zoomed and panned to fill the view.
            mCropAreaController.mMatrix.set(getNotRotateMatrix());
            mCropAreaController.invalidate();
            if (mCropAreaController.hasFocus()) {
                centerBasedOnCropArea(mCropAreaController);
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent event) {
        if (mDisallowTouch) {
            return false;
        }
        // Secondary-pointer down and up actions match none of the cases and fall to the default
        // branch, so only the first finger starts or ends a drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside both the hysteresis band and the rectangle returns GROW_NONE and
                // selects no controller, so the rest of that gesture leaves the crop area alone.
                int edge = mCropAreaController.getHitEdge(event.getX(), event.getY());
                if (edge != CropAreaController.GROW_NONE) {
                    mMotionEdge = edge;

                    mSelectedCropAreaController = mCropAreaController;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    mValidPointerId = event.getPointerId(event.getActionIndex());
                    // MOVE drags the whole rectangle; any edge or corner bitmask resizes it
                    // instead.
                    mSelectedCropAreaController.setMode((mMotionEdge == CropAreaController.MOVE)
                            ? CropAreaController.ModifyMode.Move
                            : CropAreaController.ModifyMode.Grow);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSelectedCropAreaController != null) {
                    // Reframes the crop area with an animation, but only when a drag was in
                    // progress.
                    centerBasedOnCropAreaWithAnimation(mSelectedCropAreaController, CENTER_ANIMATION_DURATION);
                    mSelectedCropAreaController.setMode(CropAreaController.ModifyMode.None);
                }
                mSelectedCropAreaController = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mSelectedCropAreaController != null) {
                    mSelectedCropAreaController.setMode(CropAreaController.ModifyMode.None);
                }
                mSelectedCropAreaController = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelectedCropAreaController != null
                        && event.getPointerId(event.getActionIndex()) == mValidPointerId) {
                    // Deltas are in view pixels; handleMotion converts them to image pixels.
                    mSelectedCropAreaController.handleMotion(mMotionEdge, event.getX() - mLastX,
                            event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();

                    // The listener is told about every applied move, not only the end of the
                    // gesture.
                    if (mCropAreaChangedEventListener != null) {
                        mCropAreaChangedEventListener.onCropAreaChanged();
                    }
                }

                // if the image is at default zoom level(i.e: 1f), adjust the center
                if (getScale() == 1) {
                    // Runs on every move event at scale 1, even when no crop drag is active.
                    center();
                }

                break;
            default:
                break;
        }
        // Every event reaches this return unless touch is disallowed, so the view keeps receiving
        // the rest of each gesture after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The overlay is drawn after the image, so the mask, outline and handles sit on top of it.
        super.onDraw(canvas);
        mCropAreaController.draw(canvas);
    }

    /**
     * Unlike postTranslate, this also pushes the result to the ImageView, so the image moves on
     * screen.
     */
    public void panBy(final float dx, final float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Applies the same translation to the controller's mapping, so the crop rectangle stays on the
     * same image pixels. It does not call setImageMatrix, so the caller must.
     */
    public void postTranslate(final float deltaX, final float deltaY) {
        mSuppMatrix.postTranslate(deltaX, deltaY);
        mCropAreaController.mMatrix.postTranslate(deltaX, deltaY);
        // Recomputes the controller's draw rectangle from the shifted mapping.
        mCropAreaController.invalidate();
    }

    public void requestDisallowTouchEvent(final boolean disallow) {
        mDisallowTouch = disallow;
    }

    public void setCropAreaChangedEventListener(CropAreaChangedEventListener cropAreaChangedEventListener) {
        mCropAreaChangedEventListener = cropAreaChangedEventListener;
    }


    public void setHandleColor(@ColorInt final int color) {
        if (mCropAreaController != null) {
            mCropAreaController.setHandleColor(color);
            // The new color shows only after a redraw.
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Uses rotation 0 and leaves the base matrix as it is; the previous bitmap is recycled if
        // it differs.
        setImageBitmap(bitmap, 0);
    }

    /**
     * Unrotated shortcut with no preset crop, no minimum size and no fixed ratio.
     */
    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        setImageRotateBitmapResetBase(new RotatedBitmap(bitmap, 0), resetSupp, null, null);
    }

    public void setImageRotateBitmapResetBase(final RotatedBitmap bitmap, final boolean resetSupp, RectF cropRectInImage, RectF bottomSheetRectF) {
        setImageRotateBitmapResetBase(bitmap, resetSupp, cropRectInImage, bottomSheetRectF, null);
    }

    /**
     * Sets the bitmap, rebuilds the fit and sets the crop rectangle to the whole image, or to a
     * centered area of the given ratio; a non-empty crop rectangle passed in takes precedence.
     * bottomSheetRectF becomes the controller's minimum crop size, and a non-null aspectRatio is
     * then locked on the controller.
     */
    public void setImageRotateBitmapResetBase(final RotatedBitmap bitmap, final boolean resetSupp, RectF cropRectInImage, RectF bottomSheetRectF, Float aspectRatio) {
        // getProperBaseMatrix needs the view size, so before the first layout the whole call is
        // replayed from onLayout; only the latest deferred call is kept.
        if (getWidth() <= 0) {
            mOnLayoutRunnable = () -> setImageRotateBitmapResetBaseNow(
                    bitmap, resetSupp, cropRectInImage, bottomSheetRectF, aspectRatio);
            return;
        }

        if (bitmap.getBitmap() != null) {
            getProperBaseMatrix(bitmap, mBaseMatrix, true);
            setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());
        } else {
            // With no bitmap, the base becomes the identity and setImageBitmap(null) recycles the
            // previous bitmap.
            mBaseMatrix.reset();
            setImageBitmap(null);
        }

        // resetSupp drops earlier zoom and pan; when it is false, they carry over onto the new
        // bitmap.
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        // Depends on mBitmapDisplayed, which setImageBitmap above has already updated.
        mMaxZoom = calculateMaxZoom();

        // Crop rectangles are in rotated-image coordinates, and this matrix maps them to the view
        // without rotating them a second time.
        final Matrix m = getNotRotateMatrix();

        // RotatedBitmap swaps width and height at 90 and 270 degrees, so these are the dimensions
        // as shown; both are 0 without a bitmap.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Rect imageRect = new Rect(0, 0, width, height);
        RectF cropRect = new RectF(0, 0, (float) width, (float) height);

        if (aspectRatio != null) {
            // limit the cropRect to be in aspectRatio
            if ((float) width / height <= aspectRatio) {
                // The image is taller than, or equal to, the ratio: the full width is kept and the
                // height is trimmed evenly. Example: 900x1600 with ratio 1 gives cropHeight 900,
                // top 350 and bottom 1250.
                final float cropHeight = width / aspectRatio;

                cropRect.top = (height - cropHeight) * .5f;
                cropRect.bottom = (height + cropHeight) * .5f;
            } else {
                // When the image is wider than the ratio the full height is kept. Example: 1600x900 with ratio 1
                // gives left 350 and right 1250.
                final float cropWidth = height * aspectRatio;

                final float diffWidth = width - cropWidth;
                cropRect.left = diffWidth * .5f;
                cropRect.right = (width + cropWidth) * .5f;
            }
        }
        if (cropRectInImage != null && !cropRectInImage.isEmpty()) {
            // A non-empty preset replaces the ratio-based default completely, even if it does not
            // match aspectRatio.
            cropRect.set(cropRectInImage);
        }

        // setup also resets the controller's mode to None.
        mCropAreaController.setup(m, imageRect, cropRect, bottomSheetRectF);
        if (aspectRatio != null) {
            // Set after setup and read only while edges are dragged; moveBy keeps the rectangle's
            // size anyway.
            mCropAreaController.setFixedCropAspectRatio(aspectRatio);
        }
    }

    public void clear() {
        // Takes the same deferral as any other load when the view is not laid out; otherwise it
        // recycles the shown bitmap and resets zoom and pan.
        setImageBitmapResetBase(null, true);
    }

    public void zoomTo(final float scale) {
        // Zooms around the center of the view.
        final float cx = getWidth() / 2F;
        final float cy = getHeight() / 2F;
        zoomTo(scale, cx, cy);
    }

    public void zoomTo(final float scale, final float centerX, final float centerY) {
        float newScale = scale;
        // Only the upper bound is enforced here; a scale below 1 passes through.
        if (newScale > mMaxZoom) {
            newScale = mMaxZoom;
        }
        final float oldScale = getScale();
        // Scales by the ratio of the new supplementary scale to the current one, around the given
        // point. Example: current 2 and target 3 post a 1.5x scale.
        float deltaScale = newScale / oldScale;
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // center also moves the controller's mapping through postTranslate.
        center();
        // Rebuilt from both matrices rather than adjusted, because the scale above was posted to
        // mSuppMatrix alone.
        mCropAreaController.mMatrix.set(getNotRotateMatrix());
        mCropAreaController.invalidate();
    }

    /**
     * Reads only the supplementary matrix, so 1 means the plain fit whatever the base scale is.
     */
    private float getScale() {
        return getScale(mSuppMatrix);
    }

    /**
     * Returns the vertical pan. If the image is shorter than the view, it is centered with no
     * margin. Otherwise, if its top edge is below the view top, it moves up to the margin; else,
     * if its bottom is above the view bottom, it moves down to the margin. Example: view 1000 with
     * image top 100 and height 600 gives 200 - 100 = 100.
     */
    public float centerVertical(RectF rect, float height, float deltaY) {
        final int viewHeight = getHeight();
        int cropAreaMargin = mCropAreaController.getCropAreaMargin();
        if (height < viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top + cropAreaMargin;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom - cropAreaMargin;
        }
        return deltaY;
    }

    /**
     * Horizontal counterpart of centerVertical, with the same three cases applied to left and
     * right.
     */
    public float centerHorizontal(RectF rect, float width, float deltaX) {
        final int viewWidth = getWidth();
        int cropAreaMargin = mCropAreaController.getCropAreaMargin();
        if (width < viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left + cropAreaMargin;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right - cropAreaMargin;
        }
        return deltaX;
    }

    /**
     * Zooms so the drawn crop area takes about 60% of the view along whichever axis limits it,
     * then pans it inside the margin. Example: view 1000x1600 and drawn crop 300x400 at scale 1
     * give hScale 2 and vScale 2.4, so target 2 and difference 0.5, and it zooms.
     */
    public void centerBasedOnCropArea(final CropAreaController cropAreaController) {
        final Rect drawRect = cropAreaController.mDrawRect;
        final float cropWidth = drawRect.width();
        final float cropHeight = drawRect.height();
        final float hScale = (getWidth() / cropWidth) * 0.6f;
        final float vScale = (getHeight() / cropHeight) * 0.6f;

        // ensure cropped image is large enough
        float targetScale = Math.min(hScale, vScale);
        float onScreenScale = getScale();
        // The per-axis factors are relative to the current drawn size, so they are multiplied by
        // the current scale to get an absolute target; the result never goes below the plain fit.
        targetScale = Math.max(1, targetScale * onScreenScale);

        // The difference is measured relative to the target, not to the current scale.
        float percentDifference = (Math.abs(targetScale - onScreenScale)) / targetScale;

        // only zoom when the difference is more than 10%
        if (percentDifference > .1) {

            // The crop center in image coordinates is mapped to the view, so the zoom keeps that
            // point fixed on screen.
            float[] mappedCenter = new float[]{cropAreaController.mCropRect.centerX(), cropAreaController.mCropRect.centerY()};

            getNotRotateMatrix().mapPoints(mappedCenter);

            zoomTo(targetScale, mappedCenter[0], mappedCenter[1]);
        }

        // Runs whether or not a zoom took place.
        ensureVisible(cropAreaController);
    }

    /**
     * Animated form of centerBasedOnCropArea. It works out the final scale and the total pan up
     * front, then steps from the start matrix toward them on each handler frame. Unlike the
     * instant form, it animates even a small scale change and clamps the end scale to mMaxZoom
     * itself.
     */
    public void centerBasedOnCropAreaWithAnimation(final CropAreaController cropAreaController, final long durationMs) {
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();

        // Copy of zoom and pan at the start; each frame is rebuilt from it rather than stacked on
        // the last frame.
        final Matrix startMatrix = new Matrix(mSuppMatrix);

        final Rect drawRect = cropAreaController.mDrawRect;
        final RectF cropRectF = cropAreaController.mCropRect;
        final int cropAreaMargin = cropAreaController.getCropAreaMargin();

        final float hScale = (getWidth() / (float) drawRect.width()) * 0.6f;
        final float vScale = (getHeight() / (float) drawRect.height()) * 0.6f;
        final float startScale = getScale();
        // Same 60% target as the instant form, kept between 1 and mMaxZoom.
        final float endScale = Math.max(1, Math.min(mMaxZoom, Math.min(hScale, vScale) * startScale));

        final float[] mappedCenter = new float[]{cropAreaController.mCropRect.centerX(), cropAreaController.mCropRect.centerY()};
        getNotRotateMatrix().mapPoints(mappedCenter);

        final float centerX = mappedCenter[0];
        final float centerY = mappedCenter[1];
        // Final supplementary matrix, scaled around the crop center's current position on screen.
        Matrix endMatrix = new Matrix(mSuppMatrix);
        float deltaScale = endScale / getScale();
        endMatrix.postScale(deltaScale, deltaScale, centerX, centerY);

        // The non-rotating base followed by the end matrix predicts where the crop rectangle will
        // be drawn after the zoom.
        Matrix calculateRectMatrix = new Matrix();
        getProperBaseMatrix(mBitmapDisplayed, calculateRectMatrix, false);
        calculateRectMatrix.postConcat(endMatrix);
        RectF mappedRectF = new RectF(cropRectF);
        calculateRectMatrix.mapRect(mappedRectF);
        // Pan needed after the zoom to bring the crop rectangle inside the margin; as in
        // ensureVisible, shortfalls at the left and top take priority over overflows at the right
        // and bottom.
        int deltaXInView = Math.max(0, -Math.round(mappedRectF.left) + cropAreaMargin);
        int rightDiffInView = Math.min(0, getWidth() - Math.round(mappedRectF.right) - cropAreaMargin);
        int deltaYInView = Math.max(0, -Math.round(mappedRectF.top) + cropAreaMargin);
        // getBottom() - getTop() is the view height.
        int bottomDiffInView = Math.min(0, getBottom() - getTop() - Math.round(mappedRectF.bottom) - cropAreaMargin);
        if (deltaXInView == 0) {
            deltaXInView = rightDiffInView;
        }
        if (deltaYInView == 0) {
            deltaYInView = bottomDiffInView;
        }

        // The rotated base with the end matrix predicts the image bounds after the zoom, for the
        // centering correction below.
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(endMatrix);

        // Requires a displayed bitmap; without one there is nothing to animate.
        final Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return;
        }
        final RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = centerHorizontal(rect, width, 0);
        float deltaY = centerVertical(rect, height, 0);
        // Total translation reached at the end: the image centering or gap closing plus the shift
        // that keeps the crop rectangle visible.
        final float deltaXPostZoom = deltaX + deltaXInView;
        final float deltaYPostZoom = deltaY + deltaYInView;


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration, so the last frame lands exactly on the
                // interpolation input 1.
                float timeFactor = Math.min(durationMs, now - startTime);
                float currentOutOfDurationTimeFactor = timeFactor / (float) durationMs;

                // Scale and pan follow the same accelerate-decelerate curve.
                float scale = startScale + (endScale - startScale) * interpolator.getInterpolation(currentOutOfDurationTimeFactor);
                float deltaXInTimeFactor = deltaXPostZoom * interpolator.getInterpolation(currentOutOfDurationTimeFactor);
                float deltaYInTimeFactor = deltaYPostZoom * interpolator.getInterpolation(currentOutOfDurationTimeFactor);


                // Each frame restarts from the saved matrix, so getScale() below equals startScale
                // and zoomFactor becomes scale / startScale.
                mSuppMatrix.set(startMatrix);
                mCropAreaController.mMatrix.set(getNotRotateMatrix());

                float zoomFactor = scale / getScale();
                mSuppMatrix.postScale(zoomFactor, zoomFactor, centerX, centerY);
                // The controller's mapping is rebuilt after the zoom and then gets the same
                // translation, which keeps the overlay on the image.
                mCropAreaController.mMatrix.set(getNotRotateMatrix());

                mSuppMatrix.postTranslate(deltaXInTimeFactor, deltaYInTimeFactor);
                mCropAreaController.mMatrix.postTranslate(deltaXInTimeFactor, deltaYInTimeFactor);

                setImageMatrix(getImageViewMatrix());
                mCropAreaController.invalidate();


                // Frames are reposted back to back until the capped elapsed time reaches the
                // duration.
                if (timeFactor < durationMs) {
                    mHandler.post(this);
                }
            }
        });
    }

    /**
     * Reads one of the nine matrix entries through the shared buffer.
     */
    private float getValue(final Matrix matrix, final int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    private float getScale(final Matrix matrix) {
        // The x scale entry serves as the scale because the code here only scales and translates
        // mSuppMatrix.
        return getValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * Writes into matrix a fit of the rotated bitmap inside the view less the margin on every
     * side, centered, with the scale capped at 3. With isRotatePart false, it maps rotated-image
     * coordinates directly, which is the space crop rectangles use. Example: view 1080x1920,
     * margin 30 and rotated size 2000x1000 give scale min(0.51, 1.86) = 0.51, x offset 30 and y
     * offset 30 + (1860 - 510) / 2 = 705.
     */
    private void getProperBaseMatrix(final RotatedBitmap bitmap, final Matrix matrix, final boolean isRotatePart) {
        int cropAreaMargin = mCropAreaController.getCropAreaMargin();
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        final float w = bitmap.getWidth();
        final float h = bitmap.getHeight();

        matrix.reset();

        float widthScale = (viewWidth - cropAreaMargin * 2) / w;
        float heightScale = (viewHeight - cropAreaMargin * 2) / h;

        // The cap of 3 limits how far the fit enlarges a small image.
        final float scale = Math.min(Math.min(widthScale, 3.f), Math.min(heightScale, 3.f));
        if (isRotatePart) {
            // Rotating first turns bitmap pixels into the rotated frame whose size is w by h.
            matrix.postConcat(bitmap.getRotateMatrix());
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                cropAreaMargin + (viewWidth - cropAreaMargin * 2 - w * scale) / 2F,
                cropAreaMargin + (viewHeight - cropAreaMargin * 2 - h * scale) / 2F);
    }

    public Matrix getImageViewMatrix() {
        // Base first, then the user zoom and pan.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * Get matrix without include rotation part.
     *
     * @return Matrix without include rotation part.
     */
    public Matrix getNotRotateMatrix() {
        // Returns a new Matrix on each call, unlike getImageViewMatrix.
        final Matrix m = new Matrix();
        getProperBaseMatrix(mBitmapDisplayed, m, false);
        m.postConcat(mSuppMatrix);
        return m;
    }

    /**
     * Gets the crop area controller of this view.
     *
     * @return The crop area controller.
     */
    public CropAreaController getCropArea() {
        return mCropAreaController;
    }

    private void setImageBitmap(final Bitmap bitmap, final int rotation) {
        super.setImageBitmap(bitmap);
        final Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        // The previously shown bitmap is recycled when it is replaced, so callers must not use it
        // after passing in a new one; System.gc only requests a collection.
        final Bitmap old = mBitmapDisplayed.getBitmap();
        mBitmapDisplayed.setBitmap(bitmap);
        mBitmapDisplayed.setRotation(rotation);

        if (old != null && old != bitmap) {
            old.recycle();
            System.gc();
        }
    }

    /**
     * Lets the zoom grow to four times the ratio of bitmap size to layout size on the larger axis.
     * Example: 4000x3000 in a 1000x1500 layout gives max(4, 2) * 4 = 16. Without a bitmap it
     * returns 1, which blocks zooming in.
     */
    private float calculateMaxZoom() {
        if (mBitmapDisplayed.getBitmap() == null) {
            return 1F;
        }

        float maxZoom = Math.max((float) mBitmapDisplayed.getWidth() / (float) mLayoutWidth,
                (float) mBitmapDisplayed.getHeight() / (float) mLayoutHeight) * 4;

        return maxZoom;
    }

    /**
     * Target of the deferred runnable; it re-enters the public overload, which now sees a width
     * and proceeds, or defers again.
     */
    private void setImageRotateBitmapResetBaseNow(final RotatedBitmap bitmap, final boolean resetSupp, RectF cropRect, RectF bottomSheetRect, Float aspectRatio) {
        setImageRotateBitmapResetBase(bitmap, resetSupp, cropRect, bottomSheetRect, aspectRatio);
    }

    /**
     * Called from onTouchEvent after each applied move of the crop area.
     */
    public interface CropAreaChangedEventListener {
        void onCropAreaChanged();
    }

    /**
     * Pairs a bitmap with a rotation in degrees and reports the width, height and rotation matrix
     * of the bitmap as it appears after rotation.
     */
    public static class RotatedBitmap {
        private Bitmap mBitmap;
        private int mRotation;

        public RotatedBitmap(final Bitmap bitmap, final int rotation) {
            this.mBitmap = bitmap;
            // Java's remainder keeps the sign, so -450 becomes -90; setRotation stores its value
            // without this step.
            this.mRotation = rotation % 360;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public int getHeight() {
            if (mBitmap == null) {
                return 0;
            }

            // Width and height are swapped for quarter turns.
            if (isOrientationChanged()) {
                return mBitmap.getWidth();
            } else {
                return mBitmap.getHeight();
            }
        }

        /**
         * Moves the bitmap center to the origin, rotates it, then moves it to the center of the
         * rotated size, so the result covers (0,0) to (getWidth(), getHeight()). Example: 400x300
         * at 90 degrees is shifted by (-200,-150), rotated, then shifted by (150,200). It returns
         * the identity when there is no bitmap or the rotation is 0.
         */
        public Matrix getRotateMatrix() {
            final Matrix matrix = new Matrix();
            if (mBitmap != null && mRotation != 0) {
                matrix.preTranslate(-(mBitmap.getWidth() / 2), -(mBitmap.getHeight() / 2));
                matrix.postRotate(mRotation);
                matrix.postTranslate(getWidth() / 2, getHeight() / 2);
            }
            return matrix;
        }

        public int getRotation() {
            return mRotation;
        }

        public int getWidth() {
            if (mBitmap == null) {
                return 0;
            }

            if (isOrientationChanged()) {
                return mBitmap.getHeight();
            } else {
                return mBitmap.getWidth();
            }
        }

        /**
         * True for odd multiples of 90: 90 gives 1 and 270 gives 3, both true; 180 gives 2, which
         * is false; -90 gives -1, which is true.
         */
        public boolean isOrientationChanged() {
            return (mRotation / 90) % 2 != 0;
        }

        /**
         * Frees the pixels and drops the reference; a second call does nothing.
         */
        public void recycle() {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        public void setBitmap(final Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        public void setRotation(final int rotation) {
            this.mRotation = rotation;
        }
    }

    /**
     * Holds the crop rectangle in image coordinates and maps it to the view for drawing and hit
     * testing. It applies drags either as whole moves or as edge resizes, clamped to the image, to
     * a minimum size and to an optional fixed ratio.
     */
    public static class CropAreaController {
        /**
         * Bit flags. getHitEdge starts from GROW_NONE and ORs edge bits onto it, so any edge hit
         * yields a value other than GROW_NONE, while MOVE replaces the value entirely. Example: a
         * touch near the top-left corner gives 1 | 2 | 8 = 11.
         */
        public static final int GROW_NONE = 1 << 0;
        public static final int GROW_LEFT_EDGE = 1 << 1;
        public static final int GROW_RIGHT_EDGE = 1 << 2;
        public static final int GROW_TOP_EDGE = 1 << 3;
        public static final int GROW_BOTTOM_EDGE = 1 << 4;
        public static final int MOVE = 1 << 5;

        // Default handles color.
        private static final int DEFAULT_HANDLES_COLOR = 0xFF000000;

        // Default outline color.
        private static final int DEFAULT_OUTLINE_COLOR = 0xFF888888;

        // The preset default for the semi-transparent mask outside the crop area.
        private static final int DEFAULT_CROP_MASK_COLOR = Color.argb(125, 50, 50, 50);

        // Default crop area margin
        private static final float DEFAULT_CROP_AREA_MARGIN = 10;

        // Default handles width.
        private static final float HANDLES_THICKNESS = 8.0f;

        // Default handles length.
        private static final float HANDLES_LENGTH = 30.0f;

        // The default outline thickness
        private static final float OUTLINE_DP = 1;

        // The default hysteresis size
        private static final float HYSTERESIS_SIZE = 13.0f;

        // Painter used to draw the handles.
        private final Paint mHandlePaint;

        // Painter used to draw the outline.
        private final Paint mOutlinePaint;

        // Painter used to paint outside the cropping area.
        private final Paint mOutsidePaint;

        // View this controller is associated with.
        private View mWrapperView;

        // Cropping margin.
        private final int mCropAreaMargin;

        // True when the crop area is drawn.
        private boolean mIsVisible = true;

        // True when the controller has the focus.
        private boolean mIsFocused;

        // A special matrix from image pixels to screen pixels (without any rotation)
        private final Matrix mMatrix = new Matrix();

        // The bounding box of the image that should be cropped
        private final RectF mImageRect = new RectF();

        // The cropping area in image pixels. This box is used as a model for the cropping,
        // to handle the drawing of the handles, etc.
        private final RectF mCropRect = new RectF();
        // The minimum size the cropping area may shrink to.
        private final RectF mLimitCropRect = new RectF();
        /**
         * Width over height to keep while resizing; null means resizing is free.
         */
        private Float mFixedCropAspectRatio;

        // The mDrawRect of this controller. This rectangle is the projection of {@code mCropRect}
        // using {@code mMatrix}.
        private final Rect mDrawRect = new Rect();

        // The size of the hysteresis.
        private float mHysteresisSize;

        // The width of the handles.
        private final int mHandlesThickness;

        // The length of the handles.
        private final int mHandlesLength;

        // The current interaction mode
        private ModifyMode mModifyMode = ModifyMode.None;

        // Interaction modes of the crop area
        public enum ModifyMode {
            None,
            Move,
            Grow
        }

        /**
         * Converts the dp defaults to pixels, lets styled attributes override them and builds the
         * three paints; the TypedArray is recycled even if reading it throws.
         */
        public CropAreaController(final View wrapperView, final AttributeSet attrs) {
            mWrapperView = wrapperView;
            final Context context = wrapperView.getContext();
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            int handlesColor = DEFAULT_HANDLES_COLOR;
            int handlesLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    HANDLES_LENGTH, metrics);
            int handlesThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    HANDLES_THICKNESS, metrics);
            int hysteresisSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    HYSTERESIS_SIZE, metrics);

            int outlineColor = DEFAULT_OUTLINE_COLOR;
            int outlineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    OUTLINE_DP, metrics);
            int cropMaskColor = DEFAULT_CROP_MASK_COLOR;
            int cropAreaMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_CROP_AREA_MARGIN, metrics);

            if (attrs != null) {
                final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AucCropImageView, 0, 0);
                try {
                    handlesColor = array.getColor(R.styleable.AucCropImageView_handlesColor, DEFAULT_HANDLES_COLOR);

                    handlesLength = array.getDimensionPixelOffset(R.styleable.AucCropImageView_handlesLength,
                            handlesLength);
                    handlesThickness = array.getDimensionPixelOffset(R.styleable.AucCropImageView_handlesThickness,
                            handlesThickness);
                    // getDimensionPixelSize rounds the value and keeps a non-zero size at least 1
                    // pixel, while the offsets read above truncate.
                    hysteresisSize = array.getDimensionPixelSize(R.styleable.AucCropImageView_hysteresisSize,
                            hysteresisSize);
                    outlineColor = array.getColor(R.styleable.AucCropImageView_outlineColor, DEFAULT_OUTLINE_COLOR);

                    outlineThickness = array.getDimensionPixelOffset(R.styleable.AucCropImageView_outlineThickness, outlineThickness);
                    cropMaskColor = array.getColor(R.styleable.AucCropImageView_cropMaskColor, cropMaskColor);
                    cropAreaMargin = array.getDimensionPixelOffset(R.styleable.AucCropImageView_cropAreaMargin, cropAreaMargin);
                } finally {
                    array.recycle();
                }
            }

            // Initialize the handles painter.
            mHandlesLength = handlesLength;
            mHandlesThickness = handlesThickness;

            mHandlePaint = new Paint();
            mHandlePaint.setColor(handlesColor);
            mHandlePaint.setStyle(Paint.Style.FILL);
            mHandlePaint.setAntiAlias(true);

            mHysteresisSize = hysteresisSize;

            // Initialize the outline painter.

            mOutlinePaint = new Paint();
            mOutlinePaint.setStyle(Paint.Style.STROKE);
            mOutlinePaint.setAntiAlias(true);
            mOutlinePaint.setColor(outlineColor);
            mOutlinePaint.setStrokeWidth(outlineThickness);

            // Initialize the outside crop area painter.
            mOutsidePaint = new Paint();
            mOutsidePaint.setColor(cropMaskColor);

            mCropAreaMargin = cropAreaMargin;
        }

        /**
         * Compute the mDrawRect of the cropping zone.
         *
         * @return The mDrawRect of the cropping zone.
         */
        private Rect computeLayout() {
            final RectF r = new RectF(mCropRect.left, mCropRect.top,
                    mCropRect.right, mCropRect.bottom);
            // Rounding each side separately can make the drawn width differ by a pixel from the
            // exact mapped width.
            mMatrix.mapRect(r);
            return new Rect(Math.round(r.left), Math.round(r.top),
                    Math.round(r.right), Math.round(r.bottom));
        }

        /**
         * Draw the corner handles of the cropping area.
         *
         * @param canvas Canvas to draw into.
         */
        private void drawHandles(final Canvas canvas) {
            // Each handle is an L-shaped polygon. Its arms are mHandlesThickness thick and
            // centered on the crop border, and each arm is mHandlesLength long, measured from the
            // outer corner.
            final float offset = mHandlesThickness / 2.0f;
            final float length = mHandlesLength;
            // The shared path is reset before each corner, so drawing allocates no paths.
            final Path path = mHandlesPath;

            final Rect rect = mDrawRect;
            float left = rect.left;
            float top = rect.top;

            // Top-left corner: start at the outer corner, run along the top arm, step in by the
            // thickness, follow the inner edge of the left arm, and come back out.
            path.reset();
            path.moveTo(left - offset, top - offset);
            path.lineTo(left - offset + length, top - offset);
            path.lineTo(left - offset + length, top + offset);
            path.lineTo(left + offset, top + offset);
            path.lineTo(left + offset, top - offset + length);
            path.lineTo(left - offset, top - offset + length);
            path.close();
            canvas.drawPath(path, mHandlePaint);

            final Rect rect2 = mDrawRect;
            float right = rect2.right;
            float top2 = rect2.top;

            // Top-right corner, mirrored horizontally.
            path.reset();
            path.moveTo(right - length + offset, top2 - offset);
            path.lineTo(right + offset, top2 - offset);
            path.lineTo(right + offset, top2 - offset + length);
            path.lineTo(right - offset, top2 - offset + length);
            path.lineTo(right - offset, top2 + offset);
            path.lineTo(right + offset - length, top2 + offset);
            path.close();
            canvas.drawPath(path, mHandlePaint);


            final Rect rect3 = mDrawRect;
            float left3 = rect3.left;
            float bottom3 = rect3.bottom;

            // Bottom-left corner, mirrored vertically.
            path.reset();
            path.moveTo(left3 - offset, bottom3 + offset - length);
            path.lineTo(left3 + offset, bottom3 + offset - length);
            path.lineTo(left3 + offset, bottom3 - offset);
            path.lineTo(left3 - offset + length, bottom3 - offset);
            path.lineTo(left3 - offset + length, bottom3 + offset);
            path.lineTo(left3 - offset, bottom3 + offset);
            path.close();
            canvas.drawPath(path, mHandlePaint);

            final Rect rect4 = mDrawRect;
            float right4 = rect4.right;
            float bottom4 = rect4.bottom;
            // Bottom-right corner, mirrored on both axes.
            path.reset();
            path.moveTo(right4 + offset - length, bottom4 - offset);
            path.lineTo(right4 - offset, bottom4 - offset);
            path.lineTo(right4 - offset, bottom4 + offset - length);
            path.lineTo(right4 - offset, bottom4 + offset - length);
            path.lineTo(right4 + offset, bottom4 + offset - length);
            path.lineTo(right4 + offset, bottom4 + offset);
            path.lineTo(right4 + offset - length, bottom4 + offset);
            path.close();
            canvas.drawPath(path, mHandlePaint);
        }

        /**
         * Reused by draw, so each frame allocates no rectangles or paths.
         */
        private final RectF mPathDrawRect = new RectF();
        private final Rect mViewDrawingRect = new Rect();
        private final Path mPath = new Path();
        private final Path mHandlesPath = new Path();

        private boolean isClipPathSupported(Canvas canvas) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Supported in software rendering only
                return !canvas.isHardwareAccelerated();
            }
            return true;
        }

        /**
         * Draw the cropping area in the given canvas.
         *
         * @param canvas Canvas.
         */
        public void draw(final Canvas canvas) {
            // A hidden controller draws nothing.
            if (!mIsVisible) {
                return;
            }
            // Draw the exterior (i.e. outside the cropping area)
            canvas.save();

            Path path = mPath;
            // The view's drawing rectangle includes its scroll offset, so the mask covers the
            // visible area.
            mWrapperView.getDrawingRect(mViewDrawingRect);
            path.reset();
            mPathDrawRect.set(mDrawRect);

            path.addRect(mPathDrawRect, Path.Direction.CW);
            // Excluding the crop rectangle from the clip lets the full-view rectangle below darken
            // only the area outside it.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(mViewDrawingRect, mOutsidePaint);
            // Restoring removes the clip, so the outline and handles, which straddle the crop
            // border, are not cut off.
            canvas.restore();

            // Draw the outline
            canvas.drawPath(path, mOutlinePaint);
            drawHandles(canvas);
        }

        /**
         * Gets the current cropping area margin.
         *
         * @return The margin.
         */
        public int getCropAreaMargin() {
            return mCropAreaMargin;
        }

        /**
         * Gets current cropping area.
         *
         * @return A rectangle indicating the cropping area.
         */
        public Rect getCropRect() {
            // Casting truncates each side toward zero, so 10.7 becomes 10.
            return new Rect((int) mCropRect.left, (int) mCropRect.top,
                    (int) mCropRect.right, (int) mCropRect.bottom);
        }

        /**
         * Gets the cropping edge selected.
         *
         * @param x X-coordinate of the move.
         * @param y Y-coordinate of the move.
         * @return Edge selected.
         */
        public int getHitEdge(final float x, final float y) {
            // Uses a freshly computed layout rather than the cached mDrawRect.
            int hitEdge = GROW_NONE;

            final Rect r = computeLayout();

            final float left = r.left;
            final float right = r.right;
            final float top = r.top;
            final float bottom = r.bottom;
            final float hysteresis = mHysteresisSize;
            // An edge counts only within the rectangle widened by the hysteresis, so touches far
            // out along the line of an edge are ignored.
            final boolean verticalCheck = (y >= top - hysteresis) &&
                    (y < bottom + hysteresis);
            final boolean horizontalCheck = (x >= left - hysteresis) &&
                    (x < right + hysteresis);

            // Near both a vertical and a horizontal edge, two bits are set and the corner resizes
            // both sides.
            if ((Math.abs(left - x) < hysteresis) && verticalCheck) {
                hitEdge |= GROW_LEFT_EDGE;
            }
            if ((Math.abs(right - x) < hysteresis) && verticalCheck) {
                hitEdge |= GROW_RIGHT_EDGE;
            }
            if ((Math.abs(top - y) < hysteresis) && horizontalCheck) {
                hitEdge |= GROW_TOP_EDGE;
            }
            if ((Math.abs(bottom - y) < hysteresis) && horizontalCheck) {
                hitEdge |= GROW_BOTTOM_EDGE;
            }
            // Becomes MOVE only when no edge was hit and the touch lies inside the rounded draw
            // rectangle; Rect.contains excludes the right and bottom lines.
            if (hitEdge == GROW_NONE && r.contains((int) x, (int) y)) {

                hitEdge = MOVE;
            }
            return hitEdge;
        }

        /**
         * Handles motion of the selected edge.
         *
         * @param edge Edge selected.
         * @param dx   X-coordinate of the move.
         * @param dy   Y-coordinate of the move.
         */
        public void handleMotion(final int edge, final float dx, final float dy) {
            // The ratio of image size to drawn size converts view pixels to image pixels. Example:
            // a crop 1000 pixels wide drawn at 500 pixels turns dx 10 into 20.
            final Rect r = computeLayout();
            if (edge == MOVE) {
                // Convert to image space before sending to moveBy()
                moveBy(dx * (mCropRect.width() / r.width()),
                        dy * (mCropRect.height() / r.height()));
            } else {
                // A delta on an axis that no grabbed edge moves is dropped, so dragging the left
                // edge ignores vertical motion.
                float newDy = (edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0
                        ? 0
                        : dy;

                float newDx = (edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0
                        ? 0
                        : dx;

                // The handle length, converted to image pixels, serves as the clamp, so the crop
                // cannot shrink below one handle length plus one pixel on either axis.
                moveEdgeBy(edge, newDx * (mCropRect.width() / r.width()),
                        newDy * (mCropRect.height() / r.height()),
                        mHandlesLength * (mCropRect.width() / r.width()),
                        mHandlesLength * (mCropRect.height() / r.height()));
            }

        }

        /**
         * Return whether the controller has the focus or not.
         *
         * @return True when it has the focus.
         */
        public boolean hasFocus() {
            return mIsFocused;
        }

        /**
         * Invalidate the cropping area.
         */
        public void invalidate() {
            // Called after each change to mMatrix, so mDrawRect matches the current zoom and pan.
            mDrawRect.set(computeLayout());
        }

        /**
         * Translate the mDrawRect in the given direction.
         *
         * @param dx In the x direction.
         * @param dy In the y direction.
         */
        public void moveBy(final float dx, final float dy) {
            // Remember the old mDrawRect for invalidation
            final Rect invalRect = new Rect(mDrawRect);

            // Move, then keep the crop rect inside the image
            mCropRect.offset(dx, dy);
            // Pushes the rectangle back without changing its size when the left or top has crossed
            // the image. Example: image left 0 and crop left -15 after the move give an offset of
            // +15.
            mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left),
                    Math.max(0, mImageRect.top - mCropRect.top));

            mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right),
                    Math.min(0, mImageRect.bottom - mCropRect.bottom));
            mDrawRect.set(computeLayout());

            // Always stores the invalidate areas
            invalRect.union(mDrawRect);

            // Pad by strokeWidth to cover extended draw region
            invalRect.inset(-mHandlesThickness / 2, -mHandlesThickness / 2);

            mWrapperView.invalidate(invalRect);
        }

        /**
         * Translate by the given edge in the given direction.
         *
         * @param edge        To be transalted.
         * @param dx          In the x direction.
         * @param dy          In the y direction.
         * @param widthClamp  Minimum width to clamp the mDrawRect.
         * @param heightClamp Minimum height to clamp the mDrawRect.
         */
        public void moveEdgeBy(final int edge, float dx, float dy, final float widthClamp,
                               final float heightClamp) {
            // Work on a copy of the crop rect
            final RectF r = new RectF(mCropRect);

            // Records which axes the grabbed handle moves; this decides below how the fixed ratio
            // is restored.
            int horizontalEdge = edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE);
            int verticalEdge = edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE);

            // Right and bottom are applied first, then left and top. Each is first kept at least
            // the clamp plus one pixel from the opposite side, and then kept at least as large as
            // the limit rectangle.
            if ((edge & GROW_RIGHT_EDGE) != 0) {
                r.right += dx;
                // prevent drawing rect from inverting
                if (r.right <= r.left + widthClamp) {
                    // Example: with left 100 and clamp 60, a right edge dragged to 140 becomes
                    // 161.
                    r.right = r.left + widthClamp + 1;
                }

                // keep the crop rect at least as wide as the limit rect
                if (r.width() < mLimitCropRect.width()) {
                    r.right = r.left + mLimitCropRect.width();
                }
            }

            if ((edge & GROW_BOTTOM_EDGE) != 0) {
                r.bottom += dy;

                if (r.bottom <= r.top + heightClamp) {
                    r.bottom = r.top + heightClamp + 1;
                }

                if (r.height() < mLimitCropRect.height()) {
                    r.bottom = r.top + mLimitCropRect.height();
                }
            }

            if ((edge & GROW_LEFT_EDGE) != 0) {
                r.left += dx;

                if (r.left >= r.right - widthClamp) {
                    r.left = r.right - widthClamp - 1;
                }

                if (r.width() < mLimitCropRect.width()) {
                    r.left = r.right - mLimitCropRect.width();
                }
            }

            if ((edge & GROW_TOP_EDGE) != 0) {
                r.top += dy;

                if (r.top >= r.bottom - heightClamp) {
                    r.top = r.bottom - heightClamp - 1;
                }

                if (r.height() < mLimitCropRect.height()) {
                    r.top = r.bottom - mLimitCropRect.height();
                }
            }

            // Runs only when a ratio is set and the new shape differs from it exactly; the Float
            // is unboxed for the comparison.
            if (mFixedCropAspectRatio != null && mFixedCropAspectRatio != r.width() / r.height()) {
                // Top or bottom edge only: the width follows the new height and is split evenly
                // between left and right. Example: ratio 1, width 100 and height 120 give
                // widthDiff 20, so left moves by -10 and right by +10.
                if (verticalEdge != 0 && horizontalEdge == 0) {
                    // height changed -> modify width
                    float widthDiff = (r.height() * mFixedCropAspectRatio - r.width());

                    // When widening both sides would cross either image bound, the height is pulled
                    // back at the dragged edge instead.
                    if (r.left - widthDiff / 2 < mImageRect.left || r.right + widthDiff / 2 >= mImageRect.right) {
                        // can not modify width in both side together
                        float heightDiff = r.height() - r.width() / mFixedCropAspectRatio;
                        // Example: with ratio 1, width 100 and height 120, heightDiff is 20, so
                        // the bottom moves up by 20 when it was the dragged edge.
                        if ((edge & GROW_TOP_EDGE) != 0) {
                            r.top += heightDiff;
                        } else {
                            r.bottom -= heightDiff;
                        }
                    } else {
                        r.left = r.left - (widthDiff / 2);
                        r.right += (widthDiff / 2);
                    }
                } else if (horizontalEdge != 0 && verticalEdge == 0) {
                    // width changed -> modify height
                    float heightDiff = r.width() / mFixedCropAspectRatio - r.height();

                    // Left or right edge only: the height follows the width, split evenly. The
                    // fallback trims the dragged horizontal edge instead, and it is taken only
                    // when both the top and the bottom would reach the image bounds.
                    if (r.top - (heightDiff / 2) <= mImageRect.top && r.bottom + (heightDiff / 2) >= mImageRect.bottom) {
                        // can not modify height in both side together
                        float widthDiff = r.width() - (r.height() * mFixedCropAspectRatio);
                        if ((edge & GROW_LEFT_EDGE) != 0) {
                            r.left += widthDiff;
                        } else {
                            r.right -= widthDiff;
                        }
                    } else {
                        r.top = r.top - (heightDiff / 2);
                        r.bottom += (heightDiff / 2);
                    }
                } else if (horizontalEdge != 0 && verticalEdge != 0) {
                    // a corner is dragged, so calculate the height
                    float heightDiff = r.width() / mFixedCropAspectRatio - r.height();
                    // Corner: the width is kept and the height changes at the dragged vertical
                    // edge. If that would cross the image bound, the edge is pinned to it and the
                    // width is trimmed at the dragged horizontal edge. Example: ratio 2, width 200
                    // and height 80 give heightDiff 20.
                    if ((edge & GROW_TOP_EDGE) != 0) {

                        if (r.top - heightDiff < mImageRect.top) {
                            r.top = mImageRect.top;

                            float widthDiff = r.width() - (r.height() * mFixedCropAspectRatio);

                            if ((edge & GROW_LEFT_EDGE) != 0) {
                                r.left += widthDiff;
                            } else {
                                r.right -= widthDiff;
                            }

                        } else {
                            r.top -= heightDiff;
                        }
                    } else {
                        if (r.bottom + heightDiff > mImageRect.bottom) {
                            r.bottom = mImageRect.bottom;

                            float widthDiff = r.width() - (r.height() * mFixedCropAspectRatio);

                            if ((edge & GROW_LEFT_EDGE) != 0) {
                                r.left += widthDiff;
                            } else {
                                r.right -= widthDiff;
                            }

                        } else {
                            r.bottom += heightDiff;
                        }
                    }
                }
            }

            // don't allow the cropping to go outside the image
            r.left = Math.max(r.left, mImageRect.left);
            r.right = Math.min(r.right, mImageRect.right);
            r.top = Math.max(r.top, mImageRect.top);
            r.bottom = Math.min(r.bottom, mImageRect.bottom);

            // The edited copy replaces the crop rectangle only at this point, and the whole view
            // is redrawn.
            mCropRect.set(r);
            mDrawRect.set(computeLayout());
            mWrapperView.invalidate();
        }

        /**
         * Sets the fixed cropping aspect ratio.
         *
         * @param ratio Aspect ratio
         */
        public void setFixedCropAspectRatio(final float ratio) {
            // Read by moveEdgeBy on every resize; it does not reshape the current rectangle.
            mFixedCropAspectRatio = ratio;
        }

        /**
         * Sets the focus on this controller.
         *
         * @param hasFocus True when it has the focus.
         */
        public void setFocus(final boolean hasFocus) {
            // Read by CropImageView.onLayout to decide whether to recenter on the crop area.
            mIsFocused = hasFocus;
        }

        /**
         * Sets the current handle color.
         *
         * @param color Handle color.
         */
        public void setHandleColor(@ColorInt final int color) {
            mHandlePaint.setColor(color);
        }

        /**
         * Sets the current mode.
         *
         * @param mode Interaction mode.
         */
        public void setMode(final ModifyMode mode) {
            // Redraws only when the mode actually changes.
            if (mode != mModifyMode) {
                mModifyMode = mode;
                mWrapperView.invalidate();
            }
        }

        /**
         * Sets the visibility of this controller.
         *
         * @param visisble True when the controller is visible.
         */
        public void setVisible(final boolean visisble) {
            // Takes effect at the next draw; no redraw is requested here.
            mIsVisible = visisble;
        }

        /**
         * Notify the controller that it's bounding context changed.
         *
         * @param imageMatrix Image matrix mapping to view context.
         * @param imageRect   Rectangle for the bitmap within the view.
         * @param cropRect    Rectangle for the cropping area in image space.
         */
        public void setup(final Matrix imageMatrix, final Rect imageRect,
                          final RectF cropRect, RectF limitCropRect) {
            // The matrix is copied, so later changes to the caller's matrix do not affect the
            // controller.
            mMatrix.set(imageMatrix);
            mCropRect.set(cropRect);
            if (limitCropRect != null) {
                mLimitCropRect.set(limitCropRect);
            } else {
                // An empty limit has zero size, so it sets no minimum beyond the handle-length
                // clamp.
                mLimitCropRect.setEmpty();
            }

            mImageRect.set(imageRect);
            mDrawRect.set(computeLayout());
            mModifyMode = ModifyMode.None;
        }
    }

}
