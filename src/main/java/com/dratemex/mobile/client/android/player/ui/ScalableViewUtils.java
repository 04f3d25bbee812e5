package com.dratemex.mobile.client.android.player.ui;

import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.VisibleForTesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ScalableViewUtils {

    /* Each scale mode must be unique so that any check for scale mode will be mutually exclusive.
     * This list is compiled with scale modes supported by both image view and video view.
     * Below is the mapping list with the corresponding scale type supported in image view.
     * UNSET - handled as FIT_CENTER
     * FIT_XY - scale x with respect to y
     * FIT_START - scale image to fit inside with respect to starting position
     * FIT_END - scale image to fit inside with respect to ending position
     * FIT_CENTER - scale image to fit inside with respect to the center
     * CENTER - no scaling, image might be cropped
     * CENTER_CROP - scale image to fill, center the image that might be cropped
     * BOTTOM_CROP - scale image to fill, bottom align the image that might be cropped
     * CENTER_INSIDE - scale image to fit as much as possible, without cropping
     */

    /**
     * Scale type unset, handled as fit_center.
     */
    public static final int UNSET = 0;

    /**
     * Scale type to fit xy.
     */
    public static final int FIT_XY = 1;

    /**
     * Scale type to fit with aspect ratio and start at top left.
     */
    public static final int FIT_START = 2;

    /**
     * Scale type to fit with aspect ratio and start at bottom right.
     */
    public static final int FIT_END = 3;

    /**
     * Scale type to fit with aspect ratio and center on the view.
     */
    public static final int FIT_CENTER = 4;

    /**
     * Scale type to center original image (no scaling).
     */
    public static final int CENTER = 5;

    /**
     * Scale type to fill with aspect ratio and center on the view.
     */
    public static final int CENTER_CROP = 6;

    /**
     * Scale type to scale down with aspect ratio to fit inside the view, without cropping.
     */
    public static final int CENTER_INSIDE = 8;

    /**
     * Scale type to fill with aspect ratio and align to the bottom.
     */
    public static final int BOTTOM_CROP = 7;

    /**
     * Aspect ratios closer than this count as equal, so the view takes the bounded size as it is.
     */
    public static final float RATIO_THRESHOLD = 0.01f;

    @IntDef({UNSET, FIT_XY, FIT_START, FIT_END, FIT_CENTER, CENTER, CENTER_CROP, BOTTOM_CROP,
            CENTER_INSIDE})
    @Retention(RetentionPolicy.SOURCE)

    public @interface ScaleType {
    }

    private ScalableViewUtils() {

    }

    /**
     * Conversion method to convert an ImageView scale type to a ScalableViewUtils type
     *
     * @param type the ScaleType from ImageView
     * @return the ScalableViewUtils ImageView equivalent
     */
    @ScaleType
    public static int convertImageScaleType(ImageView.ScaleType type) {
        // Throws NullPointerException on a null type. MATRIX, and anything else unmapped, gives
        // UNSET (0); ImageView has no BOTTOM_CROP.
        switch (type) {
            case FIT_XY:
                return FIT_XY;
            case FIT_START:
                return FIT_START;
            case FIT_END:
                return FIT_END;
            case FIT_CENTER:
                return FIT_CENTER;
            case CENTER:
                return CENTER;
            case CENTER_CROP:
                return CENTER_CROP;
            case CENTER_INSIDE:
                return CENTER_INSIDE;
            default:
                return 0;
        }
    }

    /**
     * Conversion method to convert from an int type to an ImageView scale type
     *
     * @param scaleType the scale type represented in the ScalableViewUtils way
     * @return the corresponding ImageView scale type if supported.
     */
    public static ImageView.ScaleType convertMeasuredScaleType(@ScaleType int scaleType) {
        // Returns null for UNSET and BOTTOM_CROP.
        ImageView.ScaleType measuredScaleType = null;
        switch (scaleType) {
            case ScalableViewUtils.FIT_XY:
                measuredScaleType = ImageView.ScaleType.FIT_XY;
                break;
            case ScalableViewUtils.FIT_START:
                measuredScaleType = ImageView.ScaleType.FIT_START;
                break;
            case ScalableViewUtils.FIT_END:
                measuredScaleType = ImageView.ScaleType.FIT_END;
                break;
            case ScalableViewUtils.FIT_CENTER:
                measuredScaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case ScalableViewUtils.CENTER:
                measuredScaleType = ImageView.ScaleType.CENTER;
                break;
            case ScalableViewUtils.CENTER_CROP:
                measuredScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case ScalableViewUtils.CENTER_INSIDE:
                measuredScaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
        }
        return measuredScaleType;
    }

    /**
     * Get the resulting scaled dimension respecting width and height constraints given by the
     * measure spec mode.
     *
     * @param widthMeasureSpec  the width constraint of the parent of the view.
     * @param heightMeasureSpec the height constraint of the parent of the view.
     * @param contentWidth      The intrinsic width of the content.
     * @param contentHeight     The intrinsic height of the content.
     * @return An array with two dimension, [width, height].
     */
    @VisibleForTesting
    public static int[] getMaxContentDimen(int widthMeasureSpec, int heightMeasureSpec,
                                           int contentWidth, int contentHeight) {
        // Callers pass positive content sizes. When one side is EXACTLY, the other follows the
        // aspect ratio, capped if it is AT_MOST. Example: content 1920x1080 with width EXACTLY
        // 1080 gives height round(1080*1080/1920) = 608.
        int viewWidth = contentWidth;
        int viewHeight = contentHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            viewWidth = Math.round(viewHeight * ((float) contentWidth) / contentHeight);
            if (widthMode == MeasureSpec.AT_MOST) {
                viewWidth = Math.min(viewWidth, MeasureSpec.getSize(widthMeasureSpec));
            }
        } else if (heightMode != MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = Math.round(viewWidth * ((float) contentHeight) / contentWidth);
            if (heightMode == MeasureSpec.AT_MOST) {
                viewHeight = Math.min(viewHeight, MeasureSpec.getSize(heightMeasureSpec));
            }
        } else if (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.AT_MOST) {
            // Both AT_MOST: fit to the width first, then refit to the height if it overflows.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = Math.round(viewWidth * ((float) contentHeight) / contentWidth);
            if (viewHeight > MeasureSpec.getSize(heightMeasureSpec)) {
                viewHeight = MeasureSpec.getSize(heightMeasureSpec);
                viewWidth = Math.round(viewHeight * ((float) contentWidth) / contentHeight);
            }
        } else {
            // Any other mix: each side that isn't UNSPECIFIED takes its spec size, and an
            // UNSPECIFIED side keeps the content size.
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            if (heightMode != MeasureSpec.UNSPECIFIED) {
                viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
        }

        return new int[]{viewWidth, viewHeight};
    }

    /**
     * A utility function to calculate the size of a view based on set calculation rules.
     *
     * @param view              The view to be measured.
     * @param widthMeasureSpec  the width constraint of the parent of the view.
     * @param heightMeasureSpec the height constraint of the parent of the view.
     * @param contentWidth      The intrinsic width of the content.
     * @param contentHeight     The intrinsic height of the content.
     * @param scaleType         The kind of the scale used to scale the content of the view.
     */
    public static int[] measureScalableView(
            View view, int widthMeasureSpec, int heightMeasureSpec,
            int contentWidth, int contentHeight, @ScaleType int scaleType) {
        // Every path writes FrameLayout gravity, so any other parent is rejected outright.
        if (!(view.getParent() instanceof FrameLayout)) {
            throw new IllegalStateException("Parent must be a FrameLayout");
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

        if (contentWidth < 0) {
            contentWidth = 0;
        }
        if (contentHeight < 0) {
            contentHeight = 0;
        }

        // With unknown content size the view only resolves against the specs, and gravity is left
        // as it was.
        if (contentWidth == 0 || contentHeight == 0) {
            contentWidth = View.resolveSize(contentWidth, widthMeasureSpec);
            contentHeight = View.resolveSize(contentHeight, heightMeasureSpec);
            return new int[]{contentWidth, contentHeight};
        }

        // Gravity places a view smaller or larger than its parent, so the START, END and BOTTOM
        // variants align by gravity alone.
        int gravity = Gravity.CENTER;
        if (scaleType == FIT_START) {
            gravity = Gravity.TOP | Gravity.START;
        } else if (scaleType == FIT_END) {
            gravity = Gravity.BOTTOM | Gravity.END;
        } else if (scaleType == BOTTOM_CROP) {
            gravity = Gravity.BOTTOM;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // No constraints at all: the view takes the natural content size.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            layoutParams.gravity = gravity;
            return new int[]{contentWidth, contentHeight};
        }

        int[] maxContent = getMaxContentDimen(widthMeasureSpec, heightMeasureSpec, contentWidth,
                contentHeight);
        int viewWidth = maxContent[0];
        int viewHeight = maxContent[1];

        float widthToHeightRatio = ((float) contentWidth) / contentHeight;
        float viewWidthToHeightRatio = ((float) viewWidth) / viewHeight;

        // Aspect ratio already matches, so the bounded size is used. CENTER and CENTER_INSIDE are
        // excluded because they must not scale up.
        if (viewHeight != 0
                && Math.abs(widthToHeightRatio - viewWidthToHeightRatio) < RATIO_THRESHOLD
                && (scaleType != CENTER && scaleType != CENTER_INSIDE)) {
            layoutParams.gravity = gravity;
            return new int[]{viewWidth, viewHeight};
        }

        switch (scaleType) {
            case UNSET:
            case FIT_END:
            case FIT_START:
            case FIT_CENTER:
                // Fit inside: scale to the width, and if the height then exceeds its bound, scale
                // to the height instead. Example: 1600x900 content in an exact 1000x1000 spec
                // gives 1000x563.
                if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                    viewHeight = Math.round(viewWidth / (float) contentWidth * contentHeight);
                    if (viewHeight > maxContent[1]) {
                        viewHeight = maxContent[1];
                        viewWidth = Math.round(contentWidth * (viewHeight / (float) contentHeight));
                    } else {
                        viewWidth = maxContent[0];
                    }
                } else if (widthMode != MeasureSpec.UNSPECIFIED) {
                    viewHeight = Math.round(viewWidth / (float) contentWidth * contentHeight);
                    if (heightMode == MeasureSpec.AT_MOST && viewHeight > maxContent[1]) {
                        viewHeight = maxContent[1];
                        viewWidth = Math.round(contentWidth * (viewHeight / (float) contentHeight));
                    } else {
                        viewWidth = maxContent[0];
                    }
                } else if (heightMode != MeasureSpec.UNSPECIFIED) {
                    viewWidth = Math.round(viewHeight / (float) contentHeight * contentWidth);
                    if (widthMode == MeasureSpec.AT_MOST && viewWidth > maxContent[0]) {
                        viewWidth = maxContent[0];
                        viewHeight = Math.round(contentHeight * (viewWidth / (float) contentWidth));
                    } else {
                        viewHeight = maxContent[1];
                    }
                }
                break;
            case FIT_XY:
                // With one side unconstrained, that side's value comes from the ratio of the
                // other; when both are bounded the bounds are used, which may stretch the content.
                if (widthMode == MeasureSpec.UNSPECIFIED) {
                    viewWidth = Math.round(contentWidth * (viewHeight / (float) contentHeight));
                    viewHeight = maxContent[1];
                } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                    viewHeight = Math.round(contentHeight * (viewWidth / (float) contentWidth));
                    viewWidth = maxContent[0];
                } else {
                    viewWidth = maxContent[0];
                    viewHeight = maxContent[1];
                }
                break;
            case BOTTOM_CROP:
            case CENTER_CROP:
                // Cross-multiplying compares the ratios without dividing. The larger scale wins,
                // so the view covers the bounds and may exceed the parent.
                if (contentWidth * viewHeight > contentHeight * viewWidth) {
                    // Too wide, fit to height
                    viewHeight = maxContent[1];
                    viewWidth = Math.round(contentWidth * ((float) viewHeight / contentHeight));
                } else {
                    // Too high, fit to width
                    viewWidth = maxContent[0];
                    viewHeight = Math.round(contentHeight * ((float) viewWidth / contentWidth));
                }
                break;
            // Keeps the bounded size from getMaxContentDimen; the content itself is never scaled.
            case CENTER:
                // do nothing
                break;
            case CENTER_INSIDE:
                // Only shrinks, never grows. Example: 2000x1000 content in a 1000x1000 bound gives
                // factor 0.5, so 1000x500.
                if (contentWidth > viewWidth || contentHeight > viewHeight) {
                    // Too big, scale down to fit inside
                    float scalingFactor = Math.min((float) viewWidth / contentWidth,
                            (float) viewHeight / contentHeight);
                    viewWidth = Math.round(contentWidth * scalingFactor);
                    viewHeight = Math.round(contentHeight * scalingFactor);
                } else {
                    // Fits already, keep the natural content size
                    viewWidth = contentWidth;
                    viewHeight = contentHeight;
                }
                break;
            default:
                throw new UnsupportedOperationException("ScaleType not supported");
        }

        layoutParams.gravity = gravity;
        return new int[]{viewWidth, viewHeight};
    }
}
