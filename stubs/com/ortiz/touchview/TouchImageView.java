// Stand-in for TouchImageView (com.ortiz.touchview, served only outside Maven Central): an image
// view that can be pinch-zoomed and, while zoomed, dragged; zoom can be turned off and reset.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zooms by scaling and shifting the whole view through setScaleX and setTranslationX around the
 * pinch focus, unlike the library's TouchImageView, which transforms the image matrix inside fixed
 * view bounds; double-tap zoom and fling are not handled in this stub.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f;
    /**
     * Zoom is held between 1 and 3 with no setter for these bounds, while the library lets callers
     * set the minimum and maximum zoom.
     */
    private static final float MAX_ZOOM = 3f;

    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled = true;
    private float currentZoom = MIN_ZOOM;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /** Turning zoom off also resets the current zoom. */
    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) {
            resetZoom();
        }
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom > MIN_ZOOM;
    }

    public void resetZoom() {
        currentZoom = MIN_ZOOM;
        setScaleX(MIN_ZOOM);
        setScaleY(MIN_ZOOM);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    private void setZoom(float zoom, float focusX, float focusY) {
        currentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (currentZoom == MIN_ZOOM) {
            resetZoom();
            return;
        }
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(currentZoom);
        setScaleY(currentZoom);
        clampTranslation();
    }

    /** Keeps the zoomed image covering the view, so no empty edge can be dragged into sight. */
    private void clampTranslation() {
        float maxX = (currentZoom - 1f) * getWidth() / 2f;
        float maxY = (currentZoom - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed()) {
            return false;
        }
        float maxX = (currentZoom - 1f) * getWidth() / 2f;
        return direction > 0 ? getTranslationX() > -maxX : getTranslationX() < maxX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomed() && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    clampTranslation();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Taps still reach click listeners while the image is not zoomed.
        return isZoomed() || scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
