/*
 * Draws an editable crop window and turns touches into edits of it. The window is stored as a
 * center, a width, a height and a rotation in degrees, and is drawn as a thirds grid, a border, a
 * short line off the top edge and four corner circles. onTouchEvent hands each event to a
 * double-tap, a scale, a rotate and a move detector. Their listeners drag the window or one
 * corner, resize it, rotate it, or report its corners to the Delegate. Every edit ends in
 * updatePath, which drops the cached corners so getWindowBounds rebuilds them before the next
 * onDraw or delegate call.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.touch.gestures.detectors.MoveGestureDetector;
import com.touch.gestures.detectors.RotateGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * A View which draws and handles touch events for showing cropping rectangle bounds.
 *
 */
public class CropWindowView extends View {
    /**
     * Which part of the window a drag acts on; NONE moves the whole window. onMoveBegin adds dots
     * only for the four corners, so a drag never selects ROTATE.
     */
    private static enum ControlType {
        NONE,
        ROTATE,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT,
    }

    /**
     * A corner handle position in view pixels, used only for hit-testing at the start of a drag.
     */
    private static class ControlDot {
        public final ControlType type;
        public final int x;
        public final int y;

        public ControlDot(ControlType type, int x, int y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Turns a one-finger drag into either a move of the whole window or a resize from one corner.
     * onMoveBegin snapshots the window and the touch start, and each onMove rebuilds the state
     * from that snapshot plus the total finger offset, so per-event rounding does not pile up.
     */
    private class MoveListener implements MoveGestureDetector.OnMoveGestureListener {
        /**
         * Hit radius in pixels around a corner; a touch farther than this from every corner moves
         * the whole window instead.
         */
        private float touchRadius;
        private List<ControlDot> controlDots;
        private ControlType controlType;
        private int startTouchX;
        private int startTouchY;
        private int startCenterX;
        private int startCenterY;
        private float startWidth;
        private float startHeight;

        public MoveListener(float touchRadius) {
            this.touchRadius = touchRadius;
        }

        /**
         * Compares squared distances, so no square root is taken. Answers NONE when the list is
         * null or empty, or when the nearest dot is at or beyond touchRadius. Example: with
         * touchRadius 60, a dot 50 pixels away gives 2500, which is below 3600, so that dot's type
         * is returned.
         */
        private ControlType findNearestControl(List<ControlDot> controlDots, int x, int y) {
            if (controlDots == null) {
                return ControlType.NONE;
            }
            ControlDot controlDot = null;
            int minD = Integer.MAX_VALUE;
            for (ControlDot cd : controlDots) {
                int d = (cd.x - x) * (cd.x - x) + (cd.y - y) * (cd.y - y);
                if (controlDot == null || d < minD) {
                    minD = d;
                    controlDot = cd;
                }
            }
            if (minD < touchRadius * touchRadius && controlDot != null) {
                return controlDot.type;
            }
            return ControlType.NONE;
        }

        @Override
        public final boolean onMove(MoveGestureDetector detector) {
            // dx and dy are the total finger offset in screen pixels since onMoveBegin, not the
            // change since the last event.
            int dx = (int) detector.focusPosition.x - startTouchX;
            int dy = (int) detector.focusPosition.y - startTouchY;
            double radians = rotation * Math.PI / 180.0;

            // With a fixed aspect ratio, a corner drag is projected onto the window's diagonal
            // through that corner, so width and height change in the same proportion. Example at
            // rotation 0, width 300, height 100, TOP_LEFT, dx -30, dy 0: the unit diagonal is
            // about (0.949, 0.316) and the projection about -28.5, so dx becomes -27 and dy -9,
            // giving 327 by 109, still three to one.
            if (fixAspectRatio && controlType != ControlType.NONE && controlType !=
                    ControlType.ROTATE && width != 0 && height != 0) {
                // Get the vector direction for the given control dot position.
                double distX;
                double distY;
                // Top-left and bottom-right share the diagonal (width, height); the other two
                // corners use (width, -height). Both vectors are turned by minus the rotation into
                // screen space, matching getWindowBounds.
                if (controlType == ControlType.TOP_LEFT || controlType == ControlType.BOTTOM_RIGHT) {
                    distX = startWidth * Math.cos(-radians) -
                            startHeight * Math.sin(-radians);
                    distY = startWidth * Math.sin(-radians) +
                            startHeight * Math.cos(-radians);
                } else {
                    distX = startWidth * Math.cos(-radians) -
                            -startHeight * Math.sin(-radians);
                    distY = startWidth * Math.sin(-radians) +
                            -startHeight * Math.cos(-radians);
                }
                double distLength = Math.sqrt(distX * distX + distY * distY);
                distX /= distLength;
                distY /= distLength;
                // Project the touch event in the direction of the control dot.
                double proj = dx * distX + dy * distY;
                dx = (int) (proj * distX);
                dy = (int) (proj * distY);
            }

            // Turns the screen offset by the rotation into the window's own axes, so a corner drag
            // changes width and height along the window's sides even when it is rotated.
            int rdx = (int) (dx * Math.cos(radians) - dy * Math.sin(radians));
            int rdy = (int) (dx * Math.sin(radians) + dy * Math.cos(radians));

            switch (controlType) {
                case NONE:
                    centerX = startCenterX + dx;
                    centerY = startCenterY + dy;
                    updatePath();
                    break;
                // Each corner case resizes the two sides that corner touches and moves the center
                // by half the screen offset, which keeps the opposite corner in place. Example at
                // rotation 0: dragging top-left by dx -20 widens the window by 20 and moves
                // centerX by -10, so the right edge stays where it was.
                case TOP_LEFT:
                    width = startWidth - rdx;
                    height = startHeight - rdy;
                    centerX = startCenterX + dx / 2;
                    centerY = startCenterY + dy / 2;
                    updatePath();
                    break;
                case TOP_RIGHT:
                    width = startWidth + rdx;
                    height = startHeight - rdy;
                    centerX = startCenterX + dx / 2;
                    centerY = startCenterY + dy / 2;
                    updatePath();
                    break;
                case BOTTOM_RIGHT:
                    width = startWidth + rdx;
                    height = startHeight + rdy;
                    centerX = startCenterX + dx / 2;
                    centerY = startCenterY + dy / 2;
                    updatePath();
                    break;
                case BOTTOM_LEFT:
                    width = startWidth - rdx;
                    height = startHeight + rdy;
                    centerX = startCenterX + dx / 2;
                    centerY = startCenterY + dy / 2;
                    updatePath();
                    break;
                case ROTATE:
                    break;
            }
            return true;
        }

        @Override
        public final boolean onMoveBegin(MoveGestureDetector detector) {
            // The corner is picked from the recorded touch-down point, while the offset baseline
            // below uses the detector's focus position.
            int x = touchDownX;
            int y = touchDownY;

            // The list is reused between drags and refilled from the current corners, in the order
            // top-left, top-right, bottom-right, bottom-left of the unrotated window.
            if (controlDots == null) {
                controlDots = new ArrayList<>(5);
            } else {
                controlDots.clear();
            }

            WindowBounds bounds = getWindowBounds();

            controlDots.add(new ControlDot(ControlType.TOP_LEFT, bounds.x0, bounds.y0));
            controlDots.add(new ControlDot(ControlType.TOP_RIGHT, bounds.x1, bounds.y1));
            controlDots.add(new ControlDot(ControlType.BOTTOM_RIGHT, bounds.x2,
                    bounds.y2));
            controlDots.add(new ControlDot(ControlType.BOTTOM_LEFT, bounds.x3, bounds.y3));

            controlType = findNearestControl(controlDots, x, y);
            startTouchX = (int) detector.focusPosition.x;
            startTouchY = (int) detector.focusPosition.y;
            // Snapshot of the window at drag start; onMove adds offsets to these values rather
            // than to the live fields.
            startCenterX = centerX;
            startCenterY = centerY;
            startWidth = width;
            startHeight = height;

            return true;
        }
    }

    /**
     * A double tap is the only gesture in this view that reports the window to the Delegate.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            notifyDelegate();
            return true;
        }
    }

    private class RotateListener implements RotateGestureDetector.OnRotateGestureListener {
        @Override
        public final boolean onRotate(RotateGestureDetector detector) {
            // Adds the detector's change in degrees to the running angle, which is never wrapped
            // into 0 to 360 here.
            rotation += detector.getRotationDegreesDelta();
            updatePath();
            return true;
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // Both sides get the same factor, so the aspect ratio is kept, and since the center is
            // untouched the window scales about its center.
            width *= detector.getScaleFactor();
            height *= detector.getScaleFactor();
            updatePath();
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale events for this gesture.
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Receives the window's four corners in view pixels whenever notifyDelegate runs with a
     * delegate set.
     */
    public interface Delegate {
        void onBoundsChanged(WindowBounds bounds);
    }

    /**
     * The four corners in view pixels, going round the window: 0 is top-left, 1 top-right, 2
     * bottom-right and 3 bottom-left before rotation is applied.
     */
    public static class WindowBounds {
        public final int x0;
        public final int y0;
        public final int x1;
        public final int y1;
        public final int x2;
        public final int y2;
        public final int x3;
        public final int y3;

        public WindowBounds(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.x3 = x3;
            this.y3 = y3;
        }
    }

    /**
     * When true, corner drags keep the width-to-height ratio; only MoveListener reads it.
     */
    private boolean fixAspectRatio;

    private Paint cornerPaint;
    private Paint borderPaint;
    private Paint gridPaint;

    /**
     * Window state: center and size in view pixels, rotation in degrees. Each change in this class
     * is followed by updatePath so cachedBounds is rebuilt.
     */
    private int centerX;
    private int centerY;
    private float width;
    private float height;
    private float rotation;

    private Path windowPath;
    private float handleRadius;
    private float rotateLength;

    /**
     * Line buffers for drawLines, each holding four segments of two points, refilled on every
     * onDraw.
     */
    private float[] gridPoints;
    private float[] borderPoints;
    /**
     * Corners computed from the state above; null means stale. getWindowBounds fills it and
     * updatePath clears it.
     */
    private WindowBounds cachedBounds;

    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;
    private GestureDetector gestureDetector;

    /**
     * Where the first finger of the latest gesture went down; MoveListener uses it to pick a
     * corner.
     */
    private int touchDownX;
    private int touchDownY;

    private Delegate delegate;

    public CropWindowView(Context context) {
        super(context);
        init();
    }

    public CropWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        cornerPaint = new Paint();
        cornerPaint.setColor(0xCC33B5E4);
        cornerPaint.setAntiAlias(true);

        float borderThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                metrics);

        borderPaint = new Paint();
        borderPaint.setColor(0xAAFFFFFF);
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(0x55FFFFFF);
        gridPaint.setStrokeWidth(2);
        gridPaint.setAntiAlias(true);

        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics);
        rotateLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics);
        // Hit radius for grabbing a corner, wider than the 12dp handle circles drawn in onDraw.
        float touchInTolerance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
                metrics);

        windowPath = new Path();
        borderPoints = new float[16];
        gridPoints = new float[16];

        Context context = getContext().getApplicationContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGestureDetector(context, new RotateListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener(touchInTolerance));
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    public void setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Sends the cached corners, rebuilding them first if stale; with no delegate set it does
     * nothing.
     */
    public final void notifyDelegate() {
        if (delegate != null) {
            WindowBounds bounds = getWindowBounds();
            delegate.onBoundsChanged(bounds);
        }
    }

    /**
     * Builds the corners lazily and keeps them until updatePath clears the cache. Each corner's
     * offset from the center is rotated by minus the rotation and then shifted by the center.
     */
    private WindowBounds getWindowBounds() {
        if (cachedBounds == null) {
            int x0;
            int x1;
            int x2;
            int x3;
            int y0;
            int y1;
            int y2;
            int y3;
            // The integer half-sizes split an odd size so the total is kept: width 101 gives left
            // -50 and right 51.
            int left = -(int) width / 2;
            int top = -(int) height / 2;
            int right = (int) (width + 1) / 2;
            int bottom = (int) (height + 1) / 2;

            if (rotation % 360 > 1 || rotation % 360 < 359) {
                double a = -rotation / 180 * Math.PI;
                double sin = Math.sin(a);
                double cos = Math.cos(a);

                x0 = (int) (left * cos - top * sin);
                y0 = (int) (left * sin + top * cos);

                x1 = (int) (right * cos - top * sin);
                y1 = (int) (right * sin + top * cos);

                x2 = (int) (right * cos - bottom * sin);
                y2 = (int) (right * sin + bottom * cos);

                x3 = (int) (left * cos - bottom * sin);
                y3 = (int) (left * sin + bottom * cos);
            } else {
                x0 = left;
                y0 = top;

                x1 = right;
                y1 = top;

                x2 = right;
                y2 = bottom;

                x3 = left;
                y3 = bottom;
            }
            cachedBounds = new WindowBounds(x0 + centerX, y0 + centerY, x1 + centerX, y1 +
                    centerY, x2 + centerX, y2 + centerY, x3 + centerX, y3 + centerY);
        }
        return cachedBounds;
    }

    /**
     * Places an unrotated window on the given rectangle, discarding any earlier rotation. Example:
     * Rect(0, 0, 101, 51) gives center (50, 25) and size 101 by 51.
     */
    public void setWindowBounds(Rect rect) {
        rotation = 0;
        centerX = rect.centerX();
        centerY = rect.centerY();
        width = rect.width();
        height = rect.height();
        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WindowBounds windowBounds = getWindowBounds();

        // Draw grid lines
        int w0 = windowBounds.x1 - windowBounds.x0;
        // Each w and h pair is the vector along edge i, from corner i to the next corner round the
        // window.
        int h0 = windowBounds.y1 - windowBounds.y0;
        int w1 = windowBounds.x2 - windowBounds.x1;
        int h1 = windowBounds.y2 - windowBounds.y1;
        int w2 = windowBounds.x3 - windowBounds.x2;
        int h2 = windowBounds.y3 - windowBounds.y2;
        int w3 = windowBounds.x0 - windowBounds.x3;
        int h3 = windowBounds.y0 - windowBounds.y3;

        // a and b are the points one third and two thirds along each edge. With width 300 and no
        // rotation, ax0 lies 100 and bx0 lies 200 pixels right of x0.
        int ax0 = windowBounds.x0 + w0 / 3;
        int ay0 = windowBounds.y0 + h0 / 3;
        int bx0 = windowBounds.x0 + w0 * 2 / 3;
        int by0 = windowBounds.y0 + h0 * 2 / 3;
        int ax1 = windowBounds.x1 + w1 / 3;
        int ay1 = windowBounds.y1 + h1 / 3;
        int bx1 = windowBounds.x1 + w1 * 2 / 3;
        int by1 = windowBounds.y1 + h1 * 2 / 3;
        int ax2 = windowBounds.x2 + w2 / 3;
        int ay2 = windowBounds.y2 + h2 / 3;
        int bx2 = windowBounds.x2 + w2 * 2 / 3;
        int by2 = windowBounds.y2 + h2 * 2 / 3;
        int ax3 = windowBounds.x3 + w3 / 3;
        int ay3 = windowBounds.y3 + h3 / 3;
        int bx3 = windowBounds.x3 + w3 * 2 / 3;
        int by3 = windowBounds.y3 + h3 * 2 / 3;

        // Edges 2 and 3 run backwards, so an a point on one side pairs with a b point on the
        // opposite side. a0 to b2 and b0 to a2 are the two lines across from top to bottom; b3 to
        // a1 and a3 to b1 are the two from left to right.
        gridPoints[0] = ax0;
        gridPoints[1] = ay0;
        gridPoints[2] = bx2;
        gridPoints[3] = by2;
        gridPoints[4] = bx0;
        gridPoints[5] = by0;
        gridPoints[6] = ax2;
        gridPoints[7] = ay2;
        gridPoints[8] = bx3;
        gridPoints[9] = by3;
        gridPoints[10] = ax1;
        gridPoints[11] = ay1;
        gridPoints[12] = ax3;
        gridPoints[13] = ay3;
        gridPoints[14] = bx1;
        gridPoints[15] = by1;
        canvas.drawLines(gridPoints, gridPaint);

        // Draw border
        borderPoints[0] = windowBounds.x0;
        // drawLines takes each segment as its own point pair, so every shared corner appears
        // twice.
        borderPoints[1] = windowBounds.y0;
        borderPoints[2] = windowBounds.x1;
        borderPoints[3] = windowBounds.y1;
        borderPoints[4] = windowBounds.x1;
        borderPoints[5] = windowBounds.y1;
        borderPoints[6] = windowBounds.x2;
        borderPoints[7] = windowBounds.y2;
        borderPoints[8] = windowBounds.x2;
        borderPoints[9] = windowBounds.y2;
        borderPoints[10] = windowBounds.x3;
        borderPoints[11] = windowBounds.y3;
        borderPoints[12] = windowBounds.x3;
        borderPoints[13] = windowBounds.y3;
        borderPoints[14] = windowBounds.x0;
        borderPoints[15] = windowBounds.y0;
        canvas.drawLines(borderPoints, borderPaint);

        // Draw rotate line
        int ox = windowBounds.x1 - windowBounds.x2;
        // ox and oy run from bottom-right to top-right, so when scaled to rotateLength they give a
        // short line leaving the middle of the top edge outward. d is that side's length, and the
        // check below skips the line when it is zero, to avoid dividing by zero.
        int oy = windowBounds.y1 - windowBounds.y2;
        int d = (int) Math.sqrt(ox * ox + oy * oy);
        int cx = windowBounds.x0 + (windowBounds.x1 - windowBounds.x0) / 2;
        int cy = windowBounds.y0 + (windowBounds.y1 - windowBounds.y0) / 2;
        if (d != 0) {
            int rx = (int) (cx + ox * rotateLength / d);
            int ry = (int) (cy + oy * rotateLength / d);
            canvas.drawLine(cx, cy, rx, ry, borderPaint);
        }

        // Draw corners.
        canvas.drawCircle(windowBounds.x0, windowBounds.y0, handleRadius, cornerPaint);
        canvas.drawCircle(windowBounds.x1, windowBounds.y1, handleRadius, cornerPaint);
        canvas.drawCircle(windowBounds.x2, windowBounds.y2, handleRadius, cornerPaint);
        canvas.drawCircle(windowBounds.x3, windowBounds.y3, handleRadius, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to all four detectors so they can all respond within one gesture. The
        // touch-down point is stored only after they have seen the event.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
        }
        // Returning true on ACTION_DOWN is what makes the view receive the rest of the gesture.
        return true;
    }

    private void updatePath() {
        // Clearing the cache first forces getWindowBounds to rebuild from the new state.
        // postInvalidate then schedules onDraw and may be called from any thread.
        cachedBounds = null;
        WindowBounds bounds = getWindowBounds();
        windowPath.moveTo(bounds.x0, bounds.y0);
        windowPath.lineTo(bounds.x1, bounds.y1);
        windowPath.lineTo(bounds.x2, bounds.y2);
        windowPath.lineTo(bounds.x3, bounds.y3);
        windowPath.lineTo(bounds.x0, bounds.y0);
        postInvalidate();
    }
}
