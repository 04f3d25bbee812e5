package com.yahoo.mobile.client.android.tutorial.model;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 *
 * The position of the highlight. Can be an absolute (x, y) coordinates or a view.
 */
public class Anchor {

    /**
     * Initialize the anchor with absolute position (x, y)
     * @param x x-coordinate on screen
     * @param y y-coordinate on screen
     */
    public Anchor(float x, float y) {
        mPointF = new PointF(x, y);
    }

    /**
     * Initialize the anchor with absolute position (x, y)
     * @param pointF the  (x, y) coordinates
     */
    public Anchor(@NonNull PointF pointF) {
        mPointF = pointF;
    }

    /**
     * Initialize the anchor with a view
     * @param view which view the highlight should be placed on top of
     */
    public Anchor(@NonNull View view) {
        mViewRef = new WeakReference<>(view);
    }

    private WeakReference<View> mViewRef;
    private PointF mPointF;

    /**
     * Get the position that highlight should be placed
     * @return x, y coordinates of the highlight in the screen.
     */
    public PointF getPosition() {
        // A view anchor takes precedence; once the view is collected, the fixed point, then (0,
        // 0), is used.
        if (mViewRef != null && mViewRef.get() != null) {
            View view = mViewRef.get();

            int[] pos = new int[2];
            // Window coordinates, not screen coordinates, so callers subtract the status bar
            // themselves.
            view.getLocationInWindow(pos);

            // Center of the view: a 100x40 view at (10, 200) yields (60, 220). Width and height
            // use integer division.
            return new PointF(pos[0] + view.getWidth() / 2, pos[1] + view.getHeight() / 2);
        } else if (mPointF != null) {
            // Returns the stored instance, so callers that mutate it change this anchor.
            return mPointF;
        } else {
            return new PointF(0, 0);
        }
    }
}
