/*
 * Shows a bitmap, optionally rotated, fitted inside a margin of the view, with a draggable crop
 * frame drawn over it. The image transform is a base matrix that fits the bitmap to the view,
 * followed by a supplementary matrix that holds the user's zoom and pan. The nested
 * CropAreaController keeps the crop rectangle in the upright image space and maps it to view
 * pixels with its own matrix, which every zoom or pan must keep in step. A touch down that hits
 * the frame starts a move or an edge drag, each move reshapes the frame, and lifting the finger
 * runs a short animation that zooms and pans so the frame fits the view. Setting an image before
 * the view has a width is deferred until the next layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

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
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class StoCropImageView extends AppCompatImageView {

    /**
     * Length in milliseconds of the zoom-and-pan animation that runs after a finger lift.
     */
    private static final long CENTER_ANIMATION_DURATION = 200;

    private Float mFixedCropAspectRatio;
    /**
     * Holds a setup call made while the view had no width; onLayout runs it once and clears it,
     * and a later deferred call overwrites an earlier one.
     */
    private Runnable mOnLayoutRunnable;

    /**
     * Fits the bitmap, including its rotation, into the view inside the crop margin; onLayout
     * rebuilds it whenever the size changes.
     */
    private Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan only, built with postScale and postTranslate, so its X scale entry is the
     * current zoom factor and 1 means no zoom beyond the fit.
     */
    private Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer holding base followed by supplementary; getImageViewMatrix returns this one
     * object, so each call overwrites what the previous caller received.
     */
    private final Matrix mDisplayMatrix = new Matrix();

    /**
     * Scratch array shared by getValue, so a value must be read before the next call fills it
     * again.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Current bitmap and rotation, updated in place by the private setImageBitmap; drawing,
     * centring and zoom limits all return early or fall back when its bitmap is null.
     */
    private final RotatedBitmap mBitmapDisplayed = new RotatedBitmap(null, 0);

    /**
     * Stay at -1 until the first onLayout; calculateMaxZoom divides by them.
     */
    private int mLayoutWidth = -1;
    private int mLayoutHeight = -1;

    /**
     * Upper limit on the supplementary scale: zoomTo caps to it and the release animation clamps
     * to it.
     */
    private float mMaxZoom;

    /**
     * Created without a looper argument, so it posts to the thread that built the view; it runs
     * the animation frames.
     */
    private final Handler mHandler = new Handler();

    private final CropAreaController mCropAreaController;
    /**
     * Non-null only from a touch down that hit the frame until the matching up or cancel.
     */
    private CropAreaController mSelectedCropAreaController;
    /**
     * Hit flags recorded at touch down; every move of the same gesture reuses them.
     */
    private int mMotionEdge;

    /**
     * When set, onTouchEvent returns false at once, so the view ignores touches.
     */
    private boolean mDisallowTouch;

    /**
     * Position of the tracked pointer at the last handled event; move deltas are taken against it.
     */
    private float mLastX;
    private float mLastY;

    /**
     * Id of the pointer that started the drag; moves reporting another id are ignored.
     */
    private int mValidPointerId;

    public StoCropImageView(final Context context) {
        super(context);
        // Without attributes the controller uses its built-in dp defaults and colours.
        mCropAreaController = new CropAreaController(this, null);
    }

    public StoCropImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCropAreaController = new CropAreaController(this, attrs);
    }

    public StoCropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mCropAreaController = new CropAreaController(this, attrs);
    }

    /**
     * The limit is four times the larger ratio of bitmap size to layout size. Example: a 2000x1000
     * bitmap in a 1000x800 layout gives max(2, 1.25) * 4 = 8. With no bitmap it returns 1, so no
     * zoom beyond the fit is allowed.
     */
    private float calculateMaxZoom() {
        if (mBitmapDisplayed.getBitmap() == null) {
            return 1F;
        }

        return Math.max(
                mBitmapDisplayed.getWidth() / (float)mLayoutWidth,
                mBitmapDisplayed.getHeight() / (float)mLayoutHeight)
                * 4;
    }

    /**
     * Fits the bitmap into the view minus the margin on each side, scaling by the smaller axis
     * ratio capped at 3, then centres it. Example: a 1020x1020 view with margin 10 leaves
     * 1000x1000; a 500x250 image gives widthScale 2 and heightScale min(4, 3) = 3, so scale 2, a
     * 1000x500 result, and an offset of (10, 260). Width and height come from RotatedBitmap, so
     * they are already the rotated sizes.
     */
    private void getProperBaseMatrix(@NonNull final RotatedBitmap bitmap, final Matrix matrix, final boolean isRotate) {
        int cropAreaMargin = mCropAreaController.getCropAreaMargin();
        final float viewWidth = getWidth() - (2 * cropAreaMargin);
        final float viewHeight = getHeight() - (2 * cropAreaMargin);
        final float w = bitmap.getWidth();
        final float h = bitmap.getHeight();
        matrix.reset();
        // The cap stops a small image from being enlarged more than three times by the fit alone.
        final float widthScale = Math.min(viewWidth / w, 3.0f);
        final float heightScale = Math.min(viewHeight / h, 3.0f);
        final float scale = Math.min(widthScale, heightScale);

        // Rotation goes first so the scale and offset below work on the upright w x h box; with
        // isRotate false the matrix maps that upright box straight to the view, which is the space
        // the crop rectangle uses.
        if (isRotate) {
            matrix.postConcat(bitmap.getRotateMatrix());
        }

        // Translate image center to basic center
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                (viewWidth - w * scale) / 2F + cropAreaMargin,
                (viewHeight - h * scale) / 2F + cropAreaMargin);
    }

    /**
     * Passing true also resets user zoom and pan; with a null bitmap the crop area collapses to an
     * empty rectangle.
     */
    public void clear() {
        setImageBitmapResetBase(null, true);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Goes through the private overload so the tracked bitmap stays in step, but leaves the
        // base and supplementary matrices as they are.
        setImageBitmap(bitmap, 0);
    }

    public void setImageBitmapResetBase(final Bitmap image, final boolean compatibleWithCenter) {
        setImageRotateBitmapResetBase(new RotatedBitmap(image, 0), compatibleWithCenter, null, null);
    }

    public void setImageRotateBitmapResetBase(final RotatedBitmap bitmap, final boolean compatibleWithCenter,
                                              final RectF defaultRect, final RectF limitRect) {
        // Same setup with no fixed aspect ratio.
        setImageRotateBitmapResetBase(bitmap, compatibleWithCenter, defaultRect, limitRect, null);
    }

    /**
     * Steps run in order: defer until laid out, fit the base matrix, set the bitmap, optionally
     * clear user zoom, apply the combined matrix, recompute the zoom limit, then build the crop
     * rectangle and hand it to the controller. The controller's matrix must come from
     * getNotRotateMatrix after the supplementary matrix is settled, or the frame would not line up
     * with the image.
     */
    public void setImageRotateBitmapResetBase(final RotatedBitmap bitmap, final boolean compatibleWithCenter,
                                              final RectF defaultRect, final RectF limitRect, final Float fixedCropAspectRatio) {
        // getProperBaseMatrix needs the view size, so before layout the whole call is replayed
        // from onLayout with the same arguments.
        if (getWidth() <= 0) {
            mOnLayoutRunnable = new Runnable() {
                public void run() {
                    setImageRotateBitmapResetBase(bitmap, compatibleWithCenter, defaultRect, limitRect, fixedCropAspectRatio);
                }
            };
            return;
        }
        if (bitmap.getBitmap() != null) {
            getProperBaseMatrix(bitmap, mBaseMatrix, true);
            setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());
        } else {
            // Without a bitmap the base matrix is identity, so only the supplementary matrix still
            // affects drawing.
            mBaseMatrix.reset();
            setImageBitmap(null);
        }

        // False keeps the current zoom and pan across a bitmap change.
        if (compatibleWithCenter) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        mMaxZoom = calculateMaxZoom();
        // The crop space is the upright image box, width x height after rotation, mapped to the
        // view without the rotation step.
        Matrix notRotateMatrix = getNotRotateMatrix();
        // These are rotated sizes and are 0 for a null bitmap, which yields an empty image
        // rectangle.
        int areaWidth = bitmap.getWidth();
        int areaHeight = bitmap.getHeight();

        Rect imageRect = new Rect(0, 0, areaWidth, areaHeight);
        RectF cropRect = new RectF(0, 0, areaWidth, areaHeight);

        // If aspect ratio is set then update crop area size
        if(fixedCropAspectRatio != null) {
            // The ratio is width / height. When the ratio is at least the image's own aspect, the
            // full width is kept and a band of height width / ratio is centred: 600x800 with ratio
            // 1.5 gives height 400, from 200 to 600. Otherwise the full height is kept: 800x600
            // with ratio 1 gives width 600, from 100 to 700.
            if (areaWidth <= areaHeight * fixedCropAspectRatio) {
                float size = areaWidth / fixedCropAspectRatio;
                cropRect.top = (areaHeight - size) * 0.5F;
                cropRect.bottom = (areaHeight + size) * 0.5F;
            } else {
                float size = areaHeight * fixedCropAspectRatio;
                cropRect.left = (areaWidth - size) * 0.5F;
                cropRect.right = (areaWidth + size) * 0.5F;
            }
        }

        // A non-empty default rectangle replaces both the full-image and the ratio-shaped
        // rectangle; an empty one is ignored.
        if (defaultRect != null && !defaultRect.isEmpty()) {
            cropRect.set(defaultRect);
        }

        mCropAreaController.setup(notRotateMatrix, imageRect, cropRect, limitRect);

        // Stored after setup so that later edge drags keep the ratio; the initial shape was
        // already produced above.
        if(fixedCropAspectRatio != null) {
            mCropAreaController.setFixedCropAspectRatio(fixedCropAspectRatio);
        }
    }

    /**
     * Replaces the shown bitmap and recycles the previous one when it is a different object, so a
     * bitmap must not be used again by callers after being replaced. Passing the same bitmap again
     * keeps it.
     */
    private void setImageBitmap(final Bitmap bitmap, final int rotation) {
        super.setImageBitmap(bitmap);

        final Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        // The old reference is read before setBitmap overwrites it.
        final Bitmap old = mBitmapDisplayed.getBitmap();
        mBitmapDisplayed.setBitmap(bitmap);
        mBitmapDisplayed.setRotation(rotation);

        if (old != null && old != bitmap) {
            old.recycle();
            System.gc();
        }
    }

    /**
     * Moves image and frame together and pushes the result to the ImageView; postTranslate on its
     * own does not update the displayed matrix.
     */
    public void panBy(final float dx, final float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * The controller's matrix gets the same translation so the frame stays over the same part of
     * the image; its invalidate only recomputes the frame's view rectangle.
     */
    public void postTranslate(final float dx, final float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        mCropAreaController.mMatrix.postTranslate(dx, dy);
        mCropAreaController.invalidate();
    }

    /**
     * Returns the horizontal shift to apply. An image narrower than the view is centred: view
     * 1000, image 600 wide at left 100 gives (1000 - 600) / 2 - 100 = 100. A wider image with a
     * gap on the left gets its left edge moved to the margin, and one with a gap on the right gets
     * its right edge moved to width minus margin. Otherwise the passed deltaX comes back
     * unchanged.
     */
    public float centerHorizontal(final RectF rect, final float bitmapWidth, float deltaX) {
        int viewWidth = getWidth();
        int cropAreaMargin = mCropAreaController.getCropAreaMargin();
        if (bitmapWidth < viewWidth) {
            deltaX = (viewWidth - bitmapWidth) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left + cropAreaMargin;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right - cropAreaMargin;
        }
        return deltaX;
    }

    /**
     * Vertical counterpart of centerHorizontal, with the same three cases on top and bottom and
     * the passed deltaY returned when none applies.
     */
    public float centerVertical(final RectF rect, final float bitmapHeight, float deltaY) {
        int viewHeight = getHeight();
        int cropAreaMargin = mCropAreaController.getCropAreaMargin();
        if (bitmapHeight < viewHeight) {
            deltaY = (viewHeight - bitmapHeight) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top + cropAreaMargin;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom - cropAreaMargin;
        }
        return deltaY;
    }

    /**
     * Records the size, runs any deferred setup, refits the base matrix for the new size and
     * rebuilds the controller's matrix so the frame follows.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mLayoutWidth = right - left;
        mLayoutHeight = bottom - top;
        final Runnable onLayoutRunnable = mOnLayoutRunnable;
        if (onLayoutRunnable != null) {
            // Cleared before running, so a call that defers again from inside the runnable is not
            // lost.
            mOnLayoutRunnable = null;
            onLayoutRunnable.run();
        }
        if (mBitmapDisplayed.getBitmap() != null) {
            // Only the fit is rebuilt; the supplementary matrix keeps the user's zoom and pan.
            getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix, true);
            setImageMatrix(getImageViewMatrix());
        }

        if (mBitmapDisplayed.getBitmap() != null) {
            if(mCropAreaController != null) {
                // Replaced with a fresh mapping rather than adjusted, which discards any drift
                // from earlier incremental translations.
                mCropAreaController.mMatrix.set(getNotRotateMatrix());
                mCropAreaController.invalidate();
                // The focus flag is changed only through setFocus; when set, each layout also
                // rezooms around the frame.
                if (mCropAreaController.hasFocus()) {
                    centerBasedOnCropArea(mCropAreaController);
                }
            }
        }
    }

    private float getValue(final Matrix matrix, final int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    public CropAreaController getCropArea() {
        return mCropAreaController;
    }

    private float getScale(Matrix matrix) {
        // The supplementary matrix only ever gets uniform scales and translations, so the X scale
        // entry is the zoom factor.
        return getValue(matrix, Matrix.MSCALE_X);
    }

    private float getScale() {
        return getScale(mSuppMatrix);
    }

    /**
     * Base is applied first and supplementary after it, so user zoom and pan act in view
     * coordinates.
     */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * A new matrix on each call that maps crop space to view pixels; it skips the rotation because
     * crop space is already upright.
     */
    public Matrix getNotRotateMatrix() {
        Matrix displayMatrix = new Matrix();
        getProperBaseMatrix(mBitmapDisplayed, displayMatrix, false);
        displayMatrix.postConcat(mSuppMatrix);
        return displayMatrix;
    }

    public void requestDisallowTouchEvent(boolean disallowTouchEvent) {
        mDisallowTouch = disallowTouchEvent;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false lets the touch go to other handlers.
        if (mDisallowTouch) {
            return false;
        }

        int pointerIndex;

        // getAction is not masked, so secondary pointer down and up events match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // Hit-testing happens in view pixels against the frame as currently drawn.
                final int edge = mCropAreaController.getHitEdge(event.getX(), event.getY());
                // getHitEdge returns exactly GROW_NONE only when the touch is neither near an edge
                // nor inside the frame, so such touches start no drag.
                if (edge != CropAreaController.GROW_NONE) {
                    mMotionEdge = edge;
                    mSelectedCropAreaController = mCropAreaController;
                    mLastX = event.getX();
                    mLastY = event.getY();

                    pointerIndex = event.getActionIndex();
                    mValidPointerId = event.getPointerId(pointerIndex);
                    // MOVE starts a move; any combination of edge bits starts a grow; setMode
                    // redraws only when the mode actually changes.
                    mSelectedCropAreaController.setMode((edge == CropAreaController.MOVE) ? CropAreaController.ModifyMode.Move : CropAreaController.ModifyMode.Grow);
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if (mSelectedCropAreaController != null) {

                    // For ACTION_MOVE the action index is 0, so this is the first pointer's id;
                    // the drag continues only while it matches the id from touch down.
                    pointerIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mValidPointerId) {
                        // Deltas are in view pixels; the controller converts them to crop space.
                        mSelectedCropAreaController.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }

                }
                // With no user zoom the image is recentred on every move event, drag or not.
                if (getScale() == 1F) {
                    center();
                }
                break;
            case MotionEvent.ACTION_UP :
                if (mSelectedCropAreaController != null) {
                    // The frame's new size and place decide the final zoom and pan; the animation
                    // runs on the handler after this returns.
                    centerBasedOnCropAreaWithAnimation(mSelectedCropAreaController, CENTER_ANIMATION_DURATION);
                    mSelectedCropAreaController.setMode(CropAreaController.ModifyMode.None);
                }
                mSelectedCropAreaController = null;
                break;
            case MotionEvent.ACTION_CANCEL :
                // A cancel ends the drag without the fitting animation.
                if (mSelectedCropAreaController != null) {
                    mSelectedCropAreaController.setMode(CropAreaController.ModifyMode.None);
                }
                mSelectedCropAreaController = null;
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        // The frame and mask are drawn after the image so they sit on top; nothing is overlaid
        // without a bitmap.
        super.onDraw(canvas);
        if (mBitmapDisplayed.getBitmap() != null) {
            mCropAreaController.draw(canvas);
        }
    }

    /**
     * Pans so the frame sits inside the margins. Example: width 1000, margin 10, frame left at -30
     * gives translateX 40; with the left inside but right at 1020 it gives min(0, 1000 - 1020 -
     * 10) = -30. A left or top overshoot takes priority over the opposite side.
     */
    public void ensureVisible(final CropAreaController cropAreaController) {
        int cropAreaMargin = cropAreaController.getCropAreaMargin();
        Rect drawRect = cropAreaController.mDrawRect;
        int translateX = Math.max(0, -drawRect.left + cropAreaMargin);
        int translateY = Math.max(0, -drawRect.top + cropAreaMargin);
        translateX = translateX == 0
                ? Math.min(0, getWidth() - drawRect.right - cropAreaMargin) : translateX;
        translateY = translateY == 0
                ? Math.min(0, getHeight() - drawRect.bottom - cropAreaMargin) : translateY;

        if (translateX != 0 || translateY != 0) {
            panBy(translateX, translateY);
        }
    }

    /**
     * Picks a zoom at which the frame's tighter side takes 60 percent of the view, never below 1,
     * and applies it only when it differs from the current zoom by more than 10 percent. Example:
     * view 1000x1000, frame 200x400, zoom 1: maxSize = min(3, 1.5) = 1.5, so target 1.5, and |1.5
     * - 1| / 1.5 = 0.33 passes the test.
     */
    public void centerBasedOnCropArea(final CropAreaController cropAreaController) {
        final Rect drawRect = cropAreaController.mDrawRect;

        final float height = drawRect.height();
        final float width = drawRect.width();
        final float maxSize = Math.min((getWidth() / width) * 0.6F, (getHeight() / height) * 0.6F);
        float oriScale = Math.max(1F, getScale() * maxSize);

        if (Math.abs(oriScale - getScale()) / oriScale > 0.1) {
            final float[] coordinates = new float[] {cropAreaController.mCropRect.centerX(), cropAreaController.mCropRect.centerY()};
            // The zoom pivot must be in view pixels, so the crop centre is mapped out of crop
            // space first.
            getNotRotateMatrix().mapPoints(coordinates);
            // zoomTo caps the target at the maximum zoom and recentres the image before the frame
            // is pulled inside the margins.
            zoomTo(oriScale, coordinates[0], coordinates[1]);
        }

        ensureVisible(cropAreaController);
    }

    /**
     * The end state is computed once. It uses the same zoom target as centerBasedOnCropArea, about
     * the crop centre, plus one fixed shift that puts the frame inside the margins and re-centres
     * the image. Does nothing when no bitmap is shown.
     */
    public void centerBasedOnCropAreaWithAnimation(final CropAreaController cropAreaController, final long durationMs) {
        // Starts slowly and ends slowly.
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float startScale;
        final float endScale;
        final float rawEndX;
        final float rawEndY;
        // Frames measure elapsed time from here, so any delay before the first posted frame counts
        // against the duration.
        long startTime = System.currentTimeMillis();
        // Each frame restarts from this snapshot, so the frames never compound on each other.
        Matrix backupMatrix = new Matrix(mSuppMatrix);
        Rect drawRect = cropAreaController.mDrawRect;
        RectF cropRect = cropAreaController.mCropRect;
        int cropAreaMargin = cropAreaController.getCropAreaMargin();

        final float height = drawRect.height();
        final float width = drawRect.width();
        final float maxSize = Math.min(((float)getWidth() / width) * 0.6F, ((float)getHeight() / height) * 0.6F);
        startScale = getScale();
        // Clamped to between 1 and the maximum zoom here.
        endScale = Math.max(1F, Math.min(mMaxZoom, getScale() * maxSize));

        final float[] coordinates = new float[] {cropRect.centerX(), cropRect.centerY()};
        getNotRotateMatrix().mapPoints(coordinates);
        rawEndX = coordinates[0];
        rawEndY = coordinates[1];

        // Predicts the supplementary matrix after the final zoom so the end positions of frame and
        // image can be computed before anything moves.
        Matrix tempMatrix = new Matrix(mSuppMatrix);
        float deltaScale = endScale / getScale();
        tempMatrix.postScale(deltaScale, deltaScale, rawEndX, rawEndY);

        Matrix postMatrix = new Matrix();
        getProperBaseMatrix(mBitmapDisplayed, postMatrix, false);
        postMatrix.postConcat(tempMatrix);

        RectF finalCropRect = new RectF(cropRect);
        postMatrix.mapRect(finalCropRect);

        // The same margin rule as ensureVisible, applied to the predicted frame with rounded
        // edges.
        int moveX_1 = Math.max(0, -Math.round(finalCropRect.left) + cropAreaMargin);
        int moveX_2 = Math.min(0, getWidth() - Math.round(finalCropRect.right) - cropAreaMargin);
        int moveY_1 = Math.max(0, -Math.round(finalCropRect.top) + cropAreaMargin);
        // getBottom() - getTop() is the view height.
        int moveY_2 = Math.min(0, getBottom() - getTop() - Math.round(finalCropRect.bottom) - cropAreaMargin);
        int finalTranslateX = moveX_1 == 0 ? moveX_2 : moveX_1;
        int finalTranslateY = moveY_1 == 0 ? moveY_2 : moveY_1;

        // Includes the rotating base matrix, so mapping the raw bitmap bounds gives the image as
        // it will be displayed.
        Matrix finalMatrix = new Matrix(mBaseMatrix);
        finalMatrix.postConcat(tempMatrix);
        Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return;
        }

        RectF finalImageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        finalMatrix.mapRect(finalImageRect);
        // Both centring calls get 0, so each returns 0 when there is no gap; the shift is added to
        // the frame shift to give one total move.
        float deltaX = centerHorizontal(finalImageRect, finalImageRect.width(), 0);
        float deltaY = centerVertical(finalImageRect, finalImageRect.height(), 0);
        final float finalMoveX = finalTranslateX + deltaX;
        final float finalMoveY = finalTranslateY + deltaY;

        // Each frame rebuilds the state from the snapshot at fraction t of the way and reposts
        // itself until the duration has passed; the last frame has t = 1, so the end state is
        // exact.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Capping elapsed time at the duration keeps the fraction within 0 to 1.
                final float currentMs = Math.min(durationMs, now - startTime);
                final float target = (float)(interpolator.getInterpolation(currentMs / (float)durationMs));
                final float currentScale = startScale + (endScale - startScale) * target;
                final float deltaX = finalMoveX * target;
                final float deltaY = finalMoveY * target;
                // After this reset getScale() reads the starting zoom, so finalScale turns the
                // absolute target into a factor. Example: start 1, end 2, interpolation 0.5 gives
                // 1.5, applied as a factor of 1.5 about the crop centre.
                mSuppMatrix.set(backupMatrix);
                // The controller's matrix must match the reset state because postTranslate below
                // changes it incrementally.
                mCropAreaController.mMatrix.set(getNotRotateMatrix());
                final float finalScale = currentScale / getScale();
                mSuppMatrix.postScale(finalScale, finalScale, rawEndX, rawEndY);
                // Synced again after scaling so the translation lands on the scaled state.
                mCropAreaController.mMatrix.set(getNotRotateMatrix());
                // Moves image and frame together by the same fraction of the total shift.
                postTranslate(deltaX, deltaY);
                setImageMatrix(getImageViewMatrix());
                mCropAreaController.invalidate();

                if (currentMs < durationMs) {
                    mHandler.post(this);
                }
            }
        });
    }

    /**
     * Maps the raw bitmap bounds through the full display matrix, rotation included, and shifts by
     * whatever centerHorizontal and centerVertical ask for; postTranslate keeps the frame
     * attached.
     */
    public void center() {
        final Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return;
        }

        final Matrix matrix = getImageViewMatrix();

        final RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        matrix.mapRect(rect);

        final float height = rect.height();
        final float width = rect.width();

        float deltaX = centerHorizontal(rect, width, 0);
        float deltaY = centerVertical(rect, height, 0);

        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomTo(float scale) {
        final float width = getWidth();
        final float height = getHeight();
        // Zooms about the middle of the view.
        zoomTo(scale, width / 2F, height / 2F);
    }

    /**
     * The target is an absolute zoom capped at the maximum but with no lower bound, turned into a
     * factor on the current zoom: going to 2 from 1.5 scales by 1.333. The image is then recentred
     * and the controller's matrix rebuilt from scratch.
     */
    public void zoomTo(final float scale, final float centerX, final float centerY) {
        final float limitedScale = scale > mMaxZoom ? mMaxZoom : scale;
        final float currentScale = getScale();
        final float deltaScale = limitedScale / currentScale;
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
        mCropAreaController.mMatrix.set(getNotRotateMatrix());
        mCropAreaController.invalidate();
    }

    @Override
    public boolean onKeyDown(final int keyCode, @NonNull final KeyEvent event) {
        // Tracking the first back press lets onKeyUp see isTracking and decide there.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // A released, uncancelled back press while zoomed in resets zoom to 1 and is consumed;
        // otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            if (getScale() > 1F) {
                zoomTo(1F);
                return true;
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Keeps the crop rectangle in the upright image space plus a matrix to view pixels; mDrawRect
     * is its rounded view form and must be refreshed with invalidate after either changes.
     */
    public static class CropAreaController {
        /**
         * Bit flags: edges combine, so a corner is two edge bits, and GROW_NONE is also the seed
         * value in getHitEdge.
         */
        public static final int GROW_NONE = (1 << 0);
        public static final int GROW_LEFT_EDGE = (1 << 1);
        public static final int GROW_RIGHT_EDGE = (1 << 2);
        public static final int GROW_TOP_EDGE = (1 << 3);
        public static final int GROW_BOTTOM_EDGE = (1 << 4);
        public static final int MOVE = (1 << 5);

        private static final float HANDLES_LENGTH = 30F;

        private static final float HANDLES_THICKNESS = 8F;

        /**
         * Touch tolerance in dp around each frame edge.
         */
        private static final float HYSTERESIS_SIZE = 13F;

        private static final float OUTLINE_DP = 1F;

        private static final int DEFAULT_CROP_MASK_COLOR = Color.argb(125, 50, 50, 50);
        private static final int DEFAULT_HANDLES_COLOR = Color.BLACK;
        private static final int DEFAULT_OUTLINE_COLOR = Color.GRAY;

        /**
         * Gap in dp kept between the frame or fitted image and the view border.
         */
        private static final float DEFAULT_CROP_AREA_MARGIN = 10F;

        /**
         * Crop rectangle in image units; it is kept within mImageRect.
         */
        private final RectF mCropRect = new RectF();
        /**
         * Only its width and height are read, as a minimum frame size; empty means no minimum.
         */
        private final RectF mLimitCropRect = new RectF();
        private final Rect mDrawRect = new Rect();
        /**
         * Maps crop space to view pixels; the outer view rebuilds or translates it on every zoom
         * and pan.
         */
        private final Matrix mMatrix = new Matrix();
        private final RectF mImageRect = new RectF();

        private float mHysteresisSize;

        private final int mHandlesThickness;
        private final int mHandlesLength;
        private final Paint mHandlePaint;
        private final Paint mOutlinePaint;
        private final Paint mOutsidePaint;
        private final int mCropAreaMargin;

        private ModifyMode mModifyMode = ModifyMode.None;

        private View mWrapperView;

        /**
         * Converts the dp defaults to pixels, then overrides each from the StoCropImageView
         * styleable when attributes are given; the TypedArray is recycled in finally even if a
         * read throws.
         */
        public CropAreaController(final View view, final AttributeSet attrs) {
            mWrapperView = view;

            final Context context = view.getContext();
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            // The int cast truncates: 1 dp at density 1.5 gives 1.5 and becomes 1 pixel.
            int handlesLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HANDLES_LENGTH, displayMetrics);
            int handlesThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HANDLES_THICKNESS, displayMetrics);
            int hysteresisSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HYSTERESIS_SIZE, displayMetrics);
            int outlineThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OUTLINE_DP, displayMetrics);
            int cropMaskColor = DEFAULT_CROP_MASK_COLOR;

            int cropAreaMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CROP_AREA_MARGIN, displayMetrics);

            int handlesColor = DEFAULT_HANDLES_COLOR;
            int outlineColor = DEFAULT_OUTLINE_COLOR;

            if(attrs != null) {
                final TypedArray typedArrays = context.obtainStyledAttributes(attrs, R.styleable.StoCropImageView, 0, 0);
                try {
                    handlesColor = typedArrays.getColor(R.styleable.StoCropImageView_handlesColor, DEFAULT_HANDLES_COLOR);
                    handlesLength = typedArrays.getDimensionPixelOffset(R.styleable.StoCropImageView_handlesLength, handlesLength);
                    handlesThickness = typedArrays.getDimensionPixelOffset(R.styleable.StoCropImageView_handlesThickness, handlesThickness);
                    // getDimensionPixelSize rounds and gives at least 1 pixel for a non-zero size,
                    // while the offset reads above truncate.
                    hysteresisSize = typedArrays.getDimensionPixelSize(R.styleable.StoCropImageView_hysteresisSize, hysteresisSize);
                    outlineColor = typedArrays.getColor(R.styleable.StoCropImageView_outlineColor, outlineColor);
                    outlineThickness = typedArrays.getDimensionPixelOffset(R.styleable.StoCropImageView_outlineThickness, outlineThickness);
                    cropMaskColor = typedArrays.getColor(R.styleable.StoCropImageView_cropMaskColor, cropMaskColor);

                    cropAreaMargin = typedArrays.getDimensionPixelOffset(R.styleable.StoCropImageView_cropAreaMargin, cropAreaMargin);
                } finally {
                    typedArrays.recycle();
                }
            }

            mHandlesLength = handlesLength;
            mHandlesThickness = handlesThickness;
            mHandlePaint = new Paint();
            mHandlePaint.setColor(handlesColor);
            mHandlePaint.setStyle(Paint.Style.FILL);
            mHandlePaint.setAntiAlias(true);

            mHysteresisSize = hysteresisSize;

            mOutlinePaint = new Paint();
            mOutlinePaint.setStyle(Paint.Style.STROKE);
            mOutlinePaint.setAntiAlias(true);
            mOutlinePaint.setColor(outlineColor);
            mOutlinePaint.setStrokeWidth(outlineThickness);

            mOutsidePaint = new Paint();
            mOutsidePaint.setColor(cropMaskColor);

            mCropAreaMargin = cropAreaMargin;
        }

        /**
         * Width over height; null leaves edge drags free.
         */
        private Float mFixedCropAspectRatio;

        private boolean mIsVisible = true;

        /**
         * These paths and rects are reused on every draw to avoid allocating while drawing.
         */
        private final Path mPath = new Path();

        private final Rect mViewDrawingRect = new Rect();

        private final RectF mPathDrawRect = new RectF();

        private final Path mHandlesPath = new Path();

        private boolean mIsFocused;

        public enum ModifyMode {
            None, Move, Grow
        }

        /**
         * Maps the crop rectangle to view pixels and rounds each edge. Example: crop 0..100 with
         * scale 2 and offset 10 gives 10..210.
         */
        private Rect computeLayout() {
            final RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom);
            mMatrix.mapRect(r);
            return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        }

        /**
         * Draws four L-shaped corner marks, each a closed six-point outline whose arms are len
         * long and one thickness wide, centred on the frame edges. Example: thickness 8 gives
         * offset 4, so the top-left arm spans x from left - 4 to left + len - 4 and y from top - 4
         * to top + 4.
         */
        private void drawHandles(Canvas canvas) {

            float left, top, right, bottom;

            final float offset = mHandlesThickness * 0.5F;
            final float len = mHandlesLength;

            // top, left corner
            left = mDrawRect.left;
            top = mDrawRect.top;

            mHandlesPath.reset();

            mHandlesPath.moveTo(left - offset, top - offset);
            mHandlesPath.lineTo(left + len - offset, top - offset);
            mHandlesPath.lineTo(left + len - offset, top + offset);
            mHandlesPath.lineTo(left + offset, top + offset);
            mHandlesPath.lineTo(left + offset, top + len - offset);
            mHandlesPath.lineTo(left - offset, top + len - offset);

            mHandlesPath.close();
            canvas.drawPath(mHandlesPath, mHandlePaint);

            // top, right corner
            right = mDrawRect.right;
            top = mDrawRect.top;

            mHandlesPath.reset();

            mHandlesPath.moveTo(right - len + offset, top - offset);
            mHandlesPath.lineTo(right + offset, top - offset);
            mHandlesPath.lineTo(right + offset, top + len - offset);
            mHandlesPath.lineTo(right - offset, top + len - offset);
            mHandlesPath.lineTo(right - offset, top + offset);
            mHandlesPath.lineTo(right - len + offset, top + offset);

            mHandlesPath.close();
            canvas.drawPath(mHandlesPath, mHandlePaint);

            // bottom, left corner
            left = mDrawRect.left;
            bottom = mDrawRect.bottom;

            mHandlesPath.reset();

            mHandlesPath.moveTo(left - offset, bottom + offset - len);
            mHandlesPath.lineTo(left + offset, bottom + offset - len);
            mHandlesPath.lineTo(left + offset, bottom - offset);
            mHandlesPath.lineTo(left + len - offset, bottom - offset);
            mHandlesPath.lineTo(left + len - offset, bottom + offset);
            mHandlesPath.lineTo(left - offset, bottom + offset);

            mHandlesPath.close();
            canvas.drawPath(mHandlesPath, mHandlePaint);

            // bottom, right corner
            right = mDrawRect.right;
            bottom = mDrawRect.bottom;

            mHandlesPath.reset();

            mHandlesPath.moveTo(right + offset - len, bottom - offset);
            mHandlesPath.lineTo(right - offset, bottom - offset);
            mHandlesPath.lineTo(right - offset, bottom + offset - len);


            mHandlesPath.lineTo(right - offset, bottom + offset - len);

            mHandlesPath.lineTo(right + offset, bottom + offset - len);
            mHandlesPath.lineTo(right + offset, bottom + offset);
            mHandlesPath.lineTo(right + offset - len, bottom + offset);

            mHandlesPath.close();
            canvas.drawPath(mHandlesPath, mHandlePaint);
        }

        private void drawOutsideFallback(final Canvas canvas) {
            canvas.drawRect(0, 0, canvas.getWidth(), mDrawRect.top, mOutsidePaint);
            canvas.drawRect(0, mDrawRect.bottom, canvas.getWidth(), canvas.getHeight(), mOutsidePaint);
            canvas.drawRect(0, mDrawRect.top, mDrawRect.left, mDrawRect.bottom, mOutsidePaint);
            canvas.drawRect(mDrawRect.right, mDrawRect.top, canvas.getWidth(), mDrawRect.bottom, mOutsidePaint);
        }

        /**
         * Clips out the frame so the mask colour covers only the outside, restores so the outline
         * is not clipped, strokes the frame edge, then draws the handles on top.
         */
        public void draw(final Canvas canvas) {
            if (!mIsVisible) {
                return;
            }

            canvas.save();
            // The view's full drawing area, scroll offset included, is what gets masked.
            mWrapperView.getDrawingRect(mViewDrawingRect);
            mPath.reset();
            mPathDrawRect.set(mDrawRect);
            mPath.addRect(mPathDrawRect, Path.Direction.CW);
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            canvas.drawRect(mViewDrawingRect, mOutsidePaint);
            canvas.restore();
            canvas.drawPath(mPath, mOutlinePaint);

            drawHandles(canvas);
        }

        public int getCropAreaMargin() {
            return mCropAreaMargin;
        }

        /**
         * Each edge is truncated toward zero in image units: 10.7 becomes 10.
         */
        public Rect getCropRect() {
            return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
        }

        /**
         * Starts from GROW_NONE and adds a bit for each edge within the tolerance, a side edge
         * counting only when y lies within the frame's extended height and a top or bottom edge
         * only when x lies within its extended width. Example: tolerance 20, frame x 100..300, y
         * 50..250; a touch at (110, 200) sets the left bit and returns 1 | 2 = 3. Only when no
         * edge matched and the point is inside does it return MOVE on its own.
         */
        public int getHitEdge(final float x, final float y) {
            final Rect r = computeLayout();
            boolean js_horiz_grow_top = y >= r.top - mHysteresisSize && y < r.bottom + mHysteresisSize;
            boolean js_horiz_grow_bottom = x >= r.left - mHysteresisSize && x < r.right + mHysteresisSize;
            int edge = 1;
            if (Math.abs(r.left - x) < mHysteresisSize && js_horiz_grow_top) {
                edge |= GROW_LEFT_EDGE;
            }
            if (Math.abs(r.right - x) < mHysteresisSize && js_horiz_grow_top) {
                edge |= GROW_RIGHT_EDGE;
            }
            if (Math.abs(r.top - y) < mHysteresisSize && js_horiz_grow_bottom) {
                edge |= GROW_TOP_EDGE;
            }
            if (Math.abs(r.bottom - y) < mHysteresisSize && js_horiz_grow_bottom) {
                edge |= GROW_BOTTOM_EDGE;
            }
            // The point is truncated to ints before the inside test.
            if (edge == GROW_NONE && r.contains((int) x, (int) y)) {
                edge = MOVE;
            }
            return edge;
        }

        /**
         * Converts view deltas to image units with the crop-to-drawn size ratio: a 200-unit frame
         * drawn 400 pixels wide gives 0.5, so a 40-pixel drag moves 20 units. For a grow, axes
         * with no grabbed edge get 0, and the minimum size is the handle length in image units.
         */
        public void handleMotion(final int edge, final float dx, final float dy) {
            final Rect r = computeLayout();
            final float ratio_x = mCropRect.width() / r.width();
            final float ratio_y = mCropRect.height() / r.height();
            if (edge == MOVE) {
                moveBy(dx * ratio_x, dy * ratio_y);
            } else {
                final float onlyUpDownEdge = (edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0 ? 0 : dy;
                final float onlyLeftRightEdge = (edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0 ? 0 : dx;
                moveEdgeBy(edge, onlyLeftRightEdge * ratio_x, onlyUpDownEdge * ratio_y, mHandlesLength * ratio_x, mHandlesLength * ratio_y);
            }
        }

        public boolean hasFocus() {
            return mIsFocused;
        }

        /**
         * Recomputes only the view rectangle; it does not request a redraw, which comes from the
         * caller's own view update.
         */
        public void invalidate() {
            mDrawRect.set(computeLayout());
        }

        /**
         * Offsets, then pushes back inside the image: first right or down past the left or top,
         * then left or up past the right or bottom. Example: image 0..1000, crop 900..1000 moved
         * by 50 gives 950..1050, then an offset of -50 brings it back. If the crop is larger than
         * the image the second push wins.
         */
        public void moveBy(final float dx, final float dy) {
            final Rect invalRect = new Rect(mDrawRect);

            mCropRect.offset(dx, dy);
            mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));

            mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));

            mDrawRect.set(computeLayout());
            invalRect.union(mDrawRect);
            // Repaints the union of old and new frames, grown by half the handle thickness so
            // handles straddling the edges are covered.
            invalRect.inset(-(mHandlesThickness / 2), -(mHandlesThickness / 2));
            mWrapperView.invalidate(invalRect);
        }

        /**
         * Applies the drag to each grabbed edge, keeps each size above the minimum and at least
         * the limit size, reshapes for a fixed ratio, clamps to the image, then stores and
         * redraws. Example of the minimum: left 100, right 300, minWidth 30, right edge dragged by
         * -190 gives 110, which is at most 130, so right becomes 131.
         */
        public void moveEdgeBy(final int edge, final float dx, final float dy, final float minWidth, final float minHeight) {
            final RectF r = new RectF(mCropRect);
            if ((edge & GROW_RIGHT_EDGE) != 0) {
                r.right += dx;
                if (r.right <= r.left + minWidth) {
                    r.right = r.left + minWidth + 1;
                }
                if (r.width() < mLimitCropRect.width()) {
                    r.right = r.left + mLimitCropRect.width();
                }
            }
            if ((edge & GROW_BOTTOM_EDGE) != 0) {
                r.bottom += dy;
                if (r.bottom <= r.top + minHeight) {
                    r.bottom = r.top + minHeight + 1;
                }
                if (r.height() < mLimitCropRect.height()) {
                    r.bottom = r.top + mLimitCropRect.height();
                }
            }
            if ((edge & GROW_LEFT_EDGE) != 0) {
                r.left += dx;
                if (r.left >= r.right - minWidth) {
                    r.left = r.right - minWidth - 1;
                }
                if (r.width() < mLimitCropRect.width()) {
                    r.left = r.right - mLimitCropRect.width();
                }
            }
            if ((edge & GROW_TOP_EDGE) != 0) {
                r.top += dy;
                if (r.top >= r.bottom - minHeight) {
                    r.top = r.bottom - minHeight - 1;
                }
                if (r.height() < mLimitCropRect.height()) {
                    r.top = r.bottom - mLimitCropRect.height();
                }
            }

            // A single edge drag reshapes the other axis evenly about the centre; a corner drag
            // moves the vertical edge on the dragged side, or pins it at the image edge and trims
            // the width on the dragged side instead.
            if(mFixedCropAspectRatio != null && mFixedCropAspectRatio != r.width() / r.height()) {
                boolean isTopEdgeDragging = (edge & GROW_TOP_EDGE) != 0;
                boolean isLeftEdgeDragging = (edge & GROW_LEFT_EDGE) != 0;
                boolean isBottomEdgeDragging = (edge & GROW_BOTTOM_EDGE) != 0;
                boolean isRightEdgeDragging = (edge & GROW_RIGHT_EDGE) != 0;

                // Expand x edge, shrink y edge to keep aspect ratio.
                if(isTopEdgeDragging && !isLeftEdgeDragging && !isRightEdgeDragging){
                    // Example: ratio 1.5 and a 300x300 frame give widthDiff 150, so 75 goes to
                    // each side when there is room, making 450x300.
                    float widthDiff = r.height()*mFixedCropAspectRatio - r.width();

                    // Cannot expand horizontally, we can only change the height and keeping the width the same.
                    if(r.left - widthDiff/2F < mImageRect.left || r.right + widthDiff/2F >= mImageRect.right) {
                        // Example: a width of 300 at ratio 1.5 allows height 200, so the top moves
                        // down by 100.
                        float heightDiff = r.height() - r.width()/mFixedCropAspectRatio;
                        r.top = r.top + heightDiff;
                    } else {
                        r.left = r.left - widthDiff/2F;
                        r.right = r.right + widthDiff/2F;
                    }
                } else if(isBottomEdgeDragging && !isLeftEdgeDragging && !isRightEdgeDragging){
                    float widthDiff = r.height()*mFixedCropAspectRatio - r.width();

                    // Cannot expand horizontally, we can only change the height and keeping the width the same.
                    if(r.left - widthDiff/2F < mImageRect.left && r.right + widthDiff/2F >= mImageRect.right) {
                        float heightDiff = r.height() - r.width()/mFixedCropAspectRatio;
                        r.bottom = r.bottom - heightDiff;
                    } else {
                        r.left = r.left - widthDiff/2F;
                        r.right = r.right + widthDiff/2F;
                    }
                } else if(isLeftEdgeDragging && !isTopEdgeDragging && !isBottomEdgeDragging){
                    // Example: ratio 1.5 and a 450x200 frame give heightDiff 100, split 50 above
                    // and 50 below when there is room.
                    float heightDiff = r.width()/mFixedCropAspectRatio - r.height();

                    // Cannot expand vertically, we can only change the width and keeping the height the same.
                    if(r.top - heightDiff/2F <= mImageRect.top && r.bottom + heightDiff/2F >= mImageRect.bottom) {
                        float widthDiff = r.width() - r.height()*mFixedCropAspectRatio;
                        r.left = r.left + widthDiff;
                    } else {
                        r.top = r.top - heightDiff/2F;
                        r.bottom = r.bottom + heightDiff/2F;
                    }
                }else if(isRightEdgeDragging && !isTopEdgeDragging && !isBottomEdgeDragging){
                    float heightDiff = r.width()/mFixedCropAspectRatio - r.height();

                    // Cannot expand vertically, we can only change the width and keeping the height the same.
                    if(r.top - heightDiff/2F <= mImageRect.top && r.bottom + heightDiff/2F >= mImageRect.bottom) {
                        float widthDiff = r.width() - r.height()*mFixedCropAspectRatio;
                        r.right = r.right - widthDiff;
                    } else {
                        r.top = r.top - heightDiff/2F;
                        r.bottom = r.bottom + heightDiff/2F;
                    }
                } else if(isTopEdgeDragging && isLeftEdgeDragging){
                    // Example: ratio 1, frame 300 wide and 200 tall with room above: heightDiff is
                    // 100, so the top rises 100 to make 300x300.
                    float heightDiff = r.width()/mFixedCropAspectRatio - r.height();
                    if(r.top - heightDiff >= mImageRect.top){
                        r.top = r.top - heightDiff;
                    } else {
                        // Pinning the top at the image edge fixes the height, so the width shrinks
                        // from the left to match it.
                        r.top = mImageRect.top;
                        float widthDiff = r.width() - r.height()*mFixedCropAspectRatio;
                        r.left = r.left + widthDiff;
                    }
                } else if(isBottomEdgeDragging && isLeftEdgeDragging){
                    float heightDiff = r.width()/mFixedCropAspectRatio - r.height();
                    if(r.bottom + heightDiff <= mImageRect.bottom){
                        r.bottom = r.bottom + heightDiff;
                    } else {
                        r.bottom = mImageRect.bottom;
                        float widthDiff = r.width() - r.height()*mFixedCropAspectRatio;
                        r.left = r.left + widthDiff;
                    }
                } else if(isTopEdgeDragging && isRightEdgeDragging){
                    float heightDiff = r.width()/mFixedCropAspectRatio - r.height();
                    if(r.top - heightDiff >= mImageRect.top){
                        r.top = r.top - heightDiff;
                    } else {
                        r.top = mImageRect.top;
                        float widthDiff = r.width() - r.height()*mFixedCropAspectRatio;
                        r.right = r.right - widthDiff;
                    }
                } else if(isBottomEdgeDragging && isRightEdgeDragging){
                    float heightDiff = r.width()/mFixedCropAspectRatio - r.height();
                    if(r.bottom + heightDiff <= mImageRect.bottom){
                        r.bottom = r.bottom + heightDiff;
                    } else {
                        r.bottom = mImageRect.bottom;
                        float widthDiff = r.width() - r.height()*mFixedCropAspectRatio;
                        r.right = r.right - widthDiff;
                    }
                }
            }

            // The clamp runs after the ratio step, so the image bounds take precedence over the
            // ratio.
            r.left = Math.max(r.left, mImageRect.left);
            r.right = Math.min(r.right, mImageRect.right);

            r.top = Math.max(r.top, mImageRect.top);
            r.bottom = Math.min(r.bottom, mImageRect.bottom);

            mCropRect.set(r);
            mDrawRect.set(computeLayout());
            // The whole view is redrawn because the mask around the frame covers all of it.
            mWrapperView.invalidate();
        }

        /**
         * Read only by moveEdgeBy; the initial rectangle shape is worked out by the outer view.
         */
        public void setFixedCropAspectRatio(float aspect) {
            mFixedCropAspectRatio = aspect;
        }

        public void setFocus(final boolean focused) {
            mIsFocused = focused;
        }

        public void setMode(final ModifyMode mode) {
            if (mode != mModifyMode) {
                mModifyMode = mode;
                mWrapperView.invalidate();
            }
        }

        /**
         * Takes effect on the next draw; it does not request one.
         */
        public void setVisible(final boolean visible) {
            mIsVisible = visible;
        }

        /**
         * Copies every rectangle in, so later changes to the caller's objects do not affect the
         * controller. A null limit means no minimum size; the aspect ratio and focus flag are left
         * as they were.
         */
        public void setup(final Matrix m, final Rect imageRect, final RectF cropRect, RectF limitCropRect) {
            mMatrix.set(m);
            mCropRect.set(cropRect);
            if (limitCropRect != null) {
                mLimitCropRect.set(limitCropRect);
            } else {
                mLimitCropRect.setEmpty();
            }
            mImageRect.set(imageRect);
            mDrawRect.set(computeLayout());
            mModifyMode = ModifyMode.None;
        }
    }

    /**
     * Pairs a bitmap with a rotation in degrees; width and height report the size after rotation.
     */
    public static class RotatedBitmap {
        private Bitmap mBitmap;
        private int mRotation;

        public RotatedBitmap(Bitmap bitmap, int rotation) {
            mBitmap = bitmap;
            // Reduced mod 360 here: 450 becomes 90, and -90 stays -90 because Java's remainder
            // keeps the sign; setRotation stores its value as given.
            mRotation = rotation % 360;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public int getHeight() {
            if (mBitmap == null) {
                return 0;
            }

            // Swapped for quarter turns: a 400x300 bitmap at 90 degrees reports width 300 and
            // height 400.
            return isOrientationChanged() ? mBitmap.getWidth() : mBitmap.getHeight();
        }

        /**
         * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
         * rotated box. Example: 400x300 at 90 degrees maps (0, 0) to (300, 0) and (400, 300) to
         * (0, 400), filling 0..300 by 0..400. Identity when there is no bitmap or no rotation.
         */
        public Matrix getRotateMatrix() {
            Matrix matrix = new Matrix();
            if (mBitmap != null && mRotation != 0) {
                matrix.preTranslate(-(mBitmap.getWidth()/2), -(mBitmap.getHeight()/2));
                matrix.postRotate(mRotation);
                matrix.postTranslate(getWidth()/2, getHeight()/2);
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

            return isOrientationChanged() ? mBitmap.getHeight() : mBitmap.getWidth();
        }

        public boolean isOrientationChanged() {
            // True for odd multiples of 90: 90 and 270 give true, 180 false, -90 gives -1, which
            // is non-zero, so true; 45 gives 0, so false.
            return (mRotation / 90) % 2 != 0;
        }

        /**
         * After recycling the bitmap is dropped, so width and height read 0.
         */
        public void recycle() {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }

        public void setBitmap(Bitmap bitmap) {
            // Replaces the reference without recycling the previous bitmap.
            mBitmap = bitmap;
        }

        public void setRotation(int rotation) {
            mRotation = rotation;
        }
    }
}
