package com.yahoo.mobile.client.android.editsdk.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;
import java.util.Set;

/**
 * This menu is basically just a circle of children. Menu drags and flings following the gesture it
 * got or rotate on animation based on call to {@link #animate(AnimationType)}
 */
public class ArcMenu extends ViewGroup {
    /**
     * Position of the menu circle's center relative to this view.
     */
    public enum CenterPosition {
        RIGHT,
        BOTTOM,
        LEFT,
        TOP
    }

    /**
     * Only two valid animation for menu, expand and close
     */
    public enum AnimationType {
        ROTATE_ON,
        ROTATE_OFF
    }

    /**
     * Radius of the circle
     */
    private double radius = 0;

    /**
     * Degree where the selected element is in preference of a vertical east heading. North to
     * clock-wise is 0 the rest is characterized by its circle degree in 0..360. This is the
     * current state of selected degree and menu might be in animation to change its position to
     * match the selection degree if it does not already.
     */
    double selectDegree = 90.0;

    /**
     * How many number of elements are in a full circle of degree 360.
     */
    int elementsPerCircle = 10;

    /**
     * Current degree where the rotation of the menu is at,
     * characterized north to clockwise is 0 to 360 in the same fashion as of {@link #selectDegree}
     */
    double currentDegree = 0.0;

    /**
     * Last degree we have vibrated
     */
    double lastVibrateDegree = 0.0;

    /**
     * Offset added to the angle of every element when laying them out, 270 by default.
     */
    private double flipDegree = 270.0;

    /**
     * The x,y offset coordination in x,y screen/canvas coordinate where the menu circle's center
     * point is at.
     */
    private int centerX = 0;

    private int centerY = 0;

    /**
     * Index of the currently selected child, -1 when none has been selected yet.
     */
    public int selectedIndex = -1;

    /**
     * Activate dragging on the arc menu when dragging happens on touch
     */
    private boolean dragging = false;

    /**
     * Whether this menu has intercepted the current touch event or not.
     */
    private boolean intercepted = false;

    /**
     * If menu is currently animating to its selected degree.
     */
    boolean autoAnimating = false;

    /**
     * If tapping event is still considered intercepted
     */
    private boolean tapped = false;

    /**
     * Keep track of last x,y position on touch event
     */
    private float downX = 0;

    private float downY = 0;

    /**
     * Select listener is trigger when a view enters the center of 'select' degree to a new
     * position. This is different from the click listener of each child which children itself
     * get trigger when any tap gesture happens in the coordinate of each children.
     */
    ArcMenuSelectionListener selectionListener;

    /**
     * On layout, this listener is trigger if set with each elements' new
     * position value.
     */
    private ArcMenuItemPositionChangeListener positionChangeListener;

    /**
     * Dismiss event listener
     */
    private OnDismissListener dismissListener;

    /***
     * Center position that's fixed, UI calculation is based on only one center point.
     * Default is on the right
     */
    private CenterPosition centerPosition = CenterPosition.RIGHT;

    /**
     * expand is true when the menu is expanded, vice versa
     */
    private boolean expanded;

    /**
     * Vibrator for haptic feedback
     */
    Vibrator vibrator;

    /**
     * Indexes that has children laidout
     */
    private Set<Integer> laidOutIndexes ;

    /** Touch slop distance within which touch/scroll distance is equivalent to tap */
    private int touchSlop;

    /** Gesture detector for swipe and fling */
    private GestureDetector gestureDetector;

    /**
     * To provide callback on circle rotating
     */
    public interface ArcMenuItemPositionChangeListener {
        void onPositionChanged(int index, double degree);
    }

    /**
     * Register an callback to be invoked when a tracked item is moving near center of screen w.r.t
     * current screen orientation and position
     */
    public interface ArcMenuSelectionListener {
        public void onSelected(int child, int preSelectedChild);
    }

    /**
     * Register an callback to be invoked when menu dismissed.
     */
    public interface OnDismissListener {
        public void onDismiss();
    }

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touches on this view itself go to TouchHandler. Touches on children reach it only after
        // onInterceptTouchEvent takes the gesture.
        setOnTouchListener(new TouchHandler());
        setWillNotDraw(false);

        // For haptic feedback
        if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } else {
            vibrator = null;
        }
        // Starts at 0 elements per circle (angleStep 360), so onLayout places no child until a
        // positive count is set.
        setElementPerCircle(0);
        laidOutIndexes = new HashSet<Integer>(elementsPerCircle);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
        // Needed for getChildDrawingOrder below to be consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    final void setAllChildVisibility(boolean visible) {
        for (int i = 0, size = getChildCount(); i < size; ++i) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The half turn the menu rotates through on expand and collapse. It is 180 for RIGHT, -180 for
     * LEFT, and 0 for TOP and BOTTOM, which makes those animations zero-length.
     */
    private static double centerAngle(CenterPosition position) {
        switch (position) {
            case LEFT:
                return -180.0;
            case RIGHT:
                return 180.0;
            default:
                return 0.0;
        }
    }

    /**
     * Animate the expand and collapse of the menu, menu will consider it is in expand state during
     * animation, the state movement will occur when animation ends
     *
     * @param type type of animation to occur
     */
    public final void animate(AnimationType type) {
        if (type == null) {
            return;
        }
        final double offset;
        switch (type) {
            // rotate on only when we are still
            case ROTATE_ON:
                // Requests are dropped, not queued, while either animation runs.
                if (animating) {
                    return;
                }
                expanded = true;
                animating = true;
                // turn on entire arcMenu
                ArcMenu.this.setVisibility(View.VISIBLE);
                // Children start hidden. onLayout reveals them as they rotate into view while
                // animating and expanded, and finishRotateIn shows the rest.
                ArcMenu.this.setAllChildVisibility(false);
                double absOffset = currentDegree;
                // Jump half a turn ahead, then animate back to where the menu was. Example: 10
                // children, angleStep 36, RIGHT, currentDegree 0 jumps to 180, then animates 180
                // to 0 in 500 ms.
                currentDegree = normalizeAngle(absOffset + centerAngle(centerPosition), angleStep * getChildCount());
                ValueAnimator animator = createRotateAnimator(-centerAngle(centerPosition));
                animator.addListener(new Animator.AnimatorListener() {
                    // Runs on end and on cancel alike, so animating never stays true and blocks
                    // every touch and animate call.
                    private void finishRotateIn() {
                        ArcMenu.this.setAllChildVisibility(true);
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishRotateIn();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finishRotateIn();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
                break;
            case ROTATE_OFF:
                if (animating) {
                    return;
                }
                animating = true;
                expanded = false;
                offset = centerAngle(centerPosition);
                ValueAnimator rotateAnimator = createRotateAnimator(offset);
                // The collapse rotation changes currentDegree. It is put back at the end so the
                // next expand starts from the same rotation.
                final double savedDegree = currentDegree;
                rotateAnimator.addListener(new Animator.AnimatorListener() {
                    private void finishRotateOff() {
                        // turn off entire ArcMenu
                        ArcMenu.this.setVisibility(View.GONE);
                        // Children are made visible again here; the next expand hides them itself.
                        ArcMenu.this.setAllChildVisibility(true);
                        currentDegree = savedDegree;
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishRotateOff();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finishRotateOff();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rotateAnimator.start();
                break;
            default:
                return;
        }
    }

    /**
     * Set number of element per circle, which decides the angle between neighbouring elements.
     * Negative values are treated as 0.
     *
     * @param num number of element per circle
     */
    public void setElementPerCircle(int num) {
        // Example: 10 gives angleStep 36. 0 gives 360, so the angle math never divides by zero.
        elementsPerCircle = num < 0 ? 0 : num;
        angleStep = elementsPerCircle > 0 ? (360.0 / elementsPerCircle) : 360.0;
    }

    /**
     * Set the degree at which the selected element sits.
     *
     * @param degree degree of the selected position
     */
    public void setSelectDegree(double degree) {
        // Kept in [0, 360): -90 becomes 270, 450 becomes 90.
        selectDegree = normalizeAngle(degree, 360.0);
    }

    /**
     * When select listener is triggered upon a new member is selected.
     *
     * @param listener listener to be fired
     */
    public void setSelectionListener(ArcMenuSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * The position change listener is triggered for each element when the circle is laid out.
     *
     * @param listener lisenter to be fired
     */
    public void setPositionChangeListener(ArcMenuItemPositionChangeListener listener) {
        positionChangeListener = listener;
    }

    /**
     * When DismissListener is triggered when a user hits the background of the menu, essentially
     * means no more tap events on the children of the menu but still has tap event on the
     * background of the arcmenu
     *
     * @param listener dismiss event listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Set the center position of the circle w.r.t the given canvas coordinates.
     *
     * @param position centered position of the circle
     */
    public void setCenterPosition(CenterPosition position) {
        centerPosition = position;
        updateCenterOffset();
    }

    /**
     * Default is pointing toward 270 degree
     * North is 0 degree,point toward up and clockwise rotation
     */
    public void setFlipDegree(double degree) {
        flipDegree = degree;
    }

    /**
     * Whether the menu is running its expand or collapse animation. Requests to
     * {@link #animate(AnimationType)} are ignored while it is.
     */
    public boolean animating = false;

    /**
     * Select children and set it to be the select position
     *
     * @param view child to be selected
     */
    public final void selectView(View view) {
        int index = this.indexOfChild(view);
        if (index >= 0 && index < getChildCount()) {
            moveToIndex(index, true);
            // notify listener of new selection
            if (ArcMenu.this.selectionListener != null) {
                selectionListener.onSelected(index, selectedIndex);
            }
            // update the selected index
            selectedIndex = index;
        }
    }

    /**
     * Select element at index as the select element.
     *
     * @param index index of element to be selected
     */
    public final void selectIndex(int index) {
        // Jumps without animation and without notifying the selection listener.
        moveToIndex(index, false);
        selectedIndex = index;
    }

    public final void moveToIndex(int index, boolean animated) {
        int intNumChildren = getChildCount();
        // Out-of-range indexes are ignored, as is any index when there are no children.
        if (index < 0 || index >= intNumChildren) {
            return;
        }
        int indexFromStart = wrapIndex(index - getStartElementIndex(), intNumChildren);
        // Current angle of the target child, wrapped to the span of all children.
        double newDegree = getElementAngle(indexFromStart, angleStep * intNumChildren);
        if (newDegree == selectDegree) {
            return;
        }
        if (animated) {
            ValueAnimator rotateAnimator = createRotateAnimator((this.selectDegree - newDegree));
            rotateAnimator.start();
        } else {
            // Shifts the rotation so the target lands on selectDegree; the layout pass then places
            // it.
            currentDegree = normalizeAngle(currentDegree + selectDegree - newDegree, intNumChildren * angleStep);
            requestLayout();
        }
    }

    /**
     * Set radius of the circle, comupte by the given radius.
     */
    public void setRadius(double r) {
        radius = r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The center depends on the view size, which is 0 before the first layout, so it is
        // recomputed on every size change.
        updateCenterOffset();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draws outward from the child opposite the selection, alternating sides, so with an even
        // count the selected child is drawn last, on top. Example: 10 children, selected 3, gives
        // order 8, 7, 9, 6, 0, 5, 1, 4, 2, 3. Without a valid selection, child 0 counts as
        // selected.
        int intSelected = selectedIndex >= 0 && selectedIndex < childCount ? selectedIndex : 0;
        int displayIndex = wrapIndex(intSelected + childCount / 2, childCount);
        int offset = i % 2 == 0 ? i / 2 : -i / 2 - 1;
        return wrapIndex(displayIndex + offset, childCount);
    }

    /**
     * Angle step, or angle separation based on how many number of items are layout per circle.
     * This is a calculation coefficient
     */
    double angleStep;

    /**
     * Record for animation
     */
    double animStartDegree;
    double animDelta;

    /**
     * Decide whether the swipe/fling event on this view should be intercepted or not
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            // Returning false on down leaves taps to the children.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                intercepted = false;
                dragging = false;
                tapped = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!intercepted) {
                    float xMove = ev.getX();
                    float yMove = ev.getY();

                    // Find the distance moved
                    double dist = Math.sqrt((xMove - downX) * (xMove - downX)
                            + (yMove - downY) * (yMove - downY));
                    // Past touch slop (straight-line distance), the gesture is taken from the
                    // children. The child gets ACTION_CANCEL and later events go to TouchHandler.
                    if (dist > touchSlop) {
                        intercepted = true;
                        // Tells TouchHandler to feed the detector a synthetic ACTION_DOWN, since
                        // the real one went to a child.
                        dragging = true;
                        // turn from single tap event to motion event so that gesture detector
                        // will pick it up
                        return true;
                    }
                } else {
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                dragging = false;
                tapped = false;
                break;

            default:
        }
        // important to activate tap event
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int intNumChildren = getChildCount();
        int intStartElementIndex = getStartElementIndex();
        laidOutIndexes.clear();
        // Only the first elementsPerCircle children from the start element are placed. The rest
        // are collapsed by the loop at the end.
        for (int j = 0, size = Math.min(elementsPerCircle, intNumChildren); j < (size); j++) {
            int childOffset = wrapIndex(intStartElementIndex + j, intNumChildren);
            View element = getChildAt(childOffset);
            // Angle in [0, 360), 0 at north, clockwise.
            double degree = getElementAngle(j, 360.0);
            if (animating) {
                // While expand or collapse runs, children are shown or hidden as they pass set
                // angles. With angleStep 36 and RIGHT, expanding shows those above 342 or below
                // 90, and collapsing hides those between 18 and 162. With LEFT, expanding shows
                // those within 18 of north, and collapsing hides those between 198 and 234.
                switch (centerPosition) {
                    case RIGHT:
                        if (expanded) {
                            if (degree > 360.0 - angleStep / 2.0 || degree < 90.0) {
                                element.setVisibility(VISIBLE);
                            }
                        } else {
                            if (degree > angleStep / 2.0 && degree < 180.0 - angleStep / 2.0) {
                                element.setVisibility(GONE);
                            }
                        }
                        break;
                    case LEFT:
                        if (expanded) {
                            if (degree > 360.0 - angleStep / 2.0 || degree < angleStep / 2.0) {
                                element.setVisibility(VISIBLE);
                            }
                        } else {
                            if (degree > angleStep / 2.0 + 180.0 && degree < angleStep / 2.0 + angleStep + 180.0) {
                                element.setVisibility(GONE);
                            }
                        }
                        break;
                    default:
                        // nothing
                }
            }
            // Screen y grows downward, hence the minus on cos. Example: radius 100 at degree 270
            // gives (centerX - 100, centerY).
            int x = (int) (radius * (Math.sin(Math.toRadians(degree)))) + centerX;
            int y = -(int) (radius * (Math.cos(Math.toRadians(degree)))) + centerY;
            // A zero measure spec is UNSPECIFIED, so each child takes its own desired size.
            measureChild(element, 0, 0);
            int width = element.getMeasuredWidth();
            int height = element.getMeasuredHeight();
            // With the center on the right, the anchor point sits height/2 in from the child's
            // right edge. Otherwise it sits height/2 in from the left edge. It is vertically
            // centered either way. Example: a 200x60 child with RIGHT gets left = x - 170.
            if (centerPosition == CenterPosition.RIGHT) {
                // draw and its left edge is mostly center to its right side
                x = x - (width - height / 2);
                y -= (height / 2);
            } else {
                x -= (height / 2);
                y -= (height / 2);
            }
            element.layout(x, y, x + width, y + height);
            // trigger element rotation listener
            if (positionChangeListener != null) {
                // The second argument is the distance from the select position, 0 when the child
                // sits on it.
                positionChangeListener.onPositionChanged(childOffset, (selectDegree - degree));
            }
            // mark this element as laidout
            if (!laidOutIndexes.contains(childOffset)) {
                laidOutIndexes.add(childOffset);
            }
        }
        // clear up child views that might be "wrapped out" in next layout passes
        for (int j = 0; j < intNumChildren; j++) {
            if (!laidOutIndexes.contains(j)) {
                getChildAt(j).layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * The gesture listener, used for handling simple gestures such as swipe, fling and scrolls.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private float lastX;
        private float lastY;
        private double accumulatedDegree = 0.0;
        private double startDegree;

        @Override
        public boolean onDown(MotionEvent e) {
            lastX = e.getX();
            lastY = e.getY();
            // Scroll rotation is measured from the degree at touch down.
            startDegree = currentDegree;
            accumulatedDegree = 0.0;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // check on first touch on point down
            int intNumChildren = getChildCount();
            boolean blnContains = false;
            Rect rect = new Rect();
            for (int i = 0; i < intNumChildren; i++) {
                View element = getChildAt(i);
                element.getHitRect(rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    blnContains = true;
                    break;
                }
            }
            // a tap outside every child dismisses the menu
            if (!blnContains) {
                if (ArcMenu.this.dismissListener != null) {
                    dismissListener.onDismiss();
                }
                ArcMenu.this.animate(AnimationType.ROTATE_OFF);
            }
            // Marks the gesture as a tap so TouchHandler skips the snap on ACTION_UP.
            tapped = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float sX = lastX - centerX;
            float sY = lastY - centerY;
            float dX = e2.getX() - centerX;
            float dY = e2.getY() - centerY;
            double angleStepTotal = angleStep * getChildCount();
            // Signed angle between the last and current finger vectors from the center. It is
            // positive clockwise on screen. Example: from (100, 0) to (100, 10) relative to the
            // center gives about 5.7.
            double degree = Math.toDegrees(Math.atan2(sX * dY - sY * dX, sX * dX + sY * dY));
            accumulatedDegree += degree;
            // Rounding the running total, not each step, keeps slow drags of under half a degree
            // per event from being lost.
            currentDegree = normalizeAngle(startDegree + Math.round(accumulatedDegree), angleStepTotal);
            // One short buzz per angleStep travelled.
            if (Math.abs(lastVibrateDegree - currentDegree) > angleStep) {
                if (vibrator != null) {
                    vibrator.vibrate(1L);
                }
                lastVibrateDegree = currentDegree;
            }
            requestLayout();
            lastX = e2.getX();
            lastY = e2.getY();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            final float dx = e2.getX() - centerX;
            final float dy = e2.getY() - centerY;
            final float direction = (float) Math.sqrt((double) (velocityX * velocityX + velocityY * velocityY));
            final float divider = (float) Math.sqrt((double) (dx * dx + dy * dy));
            // A fling through the exact center has no direction; it is consumed and ignored.
            if (divider == 0.0f) {
                return true;
            } else {
                // Tangential velocity over radius, an angular speed in radians per second.
                // Example: 1000 px/s perpendicular at radius 100 gives 10.
                final float swDegree = (float) (Math.sin(Math.atan2(dx * velocityY - dy * velocityX, dx * velocityX + dy * velocityY))
                        * direction / divider);
                // Slow flings return false and are left to the ACTION_UP snap in TouchHandler.
                if (Math.abs(swDegree) < 3.0f) {
                    return false;
                }
                // now that the intercept is established, we have the swipe
                // degree, use the value to get an animate distance
                final float dc = swDegree > 158.0f ? 158.0f : swDegree < -158.0f ? -158.0f : swDegree;
                // create animation to follow the swipe speed
                final double scrollDegree = dc;
                // Runs 0 to 1.5 linearly, reshaped by the sine below. It lasts 20000 ms per 360 of
                // scrollDegree, so 10 gives 555 ms and 158 gives 8777 ms.
                ValueAnimator stepper = ValueAnimator
                        .ofFloat(0.0f, 1.5f);
                // The target rounds start + 12 * scrollDegree to a whole step, then adds the
                // sub-step offset that puts an element on selectDegree. Example: angleStep 36,
                // selectDegree 90, flipDegree 270 (offset 0), start 10, scrollDegree 10: round(130
                // / 36) = 4, so the delta is 144 - 10 = 134.
                animStartDegree = currentDegree;
                // the degree to scroll is proportional to angleStep
                // scrolldegree / angleStep, choose the degree that can perfectly match an angle (handled menu)
                animDelta = Math
                        .round((animStartDegree + (int) (12.0f * scrollDegree)) / angleStep) * angleStep
                        + normalizeAngle(selectDegree - flipDegree, angleStep) - animStartDegree;
                // control speed with sine wave
                stepper.setInterpolator(new LinearInterpolator());
                // the duration is dependent on degree to scroll,
                // 20000 ms for every 360 degree scroll
                stepper.setDuration((int) (2000 * 10 * Math.abs(scrollDegree) / 360.0));
                stepper.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        Float piScale = (Float) va.getAnimatedValue();
                        // normalized so the curve reaches 1 at the end value of the animation
                        double normalize = 1.0 / (Math.sin(2.25));
                        // sin(1.5 v) / sin(2.25) is 0 at the start and 1 at the end, but it peaks
                        // near 1.29 at v of about 1.05. The menu overshoots by about 29% of the
                        // delta and swings back.
                        piScale = (float) (Math.sin(piScale * 3.0 / 2.0) * normalize);
                        // Left unwrapped here; getStartElementIndex and getElementAngle wrap it.
                        currentDegree = animStartDegree + animDelta * piScale;
                        if (Math.abs(lastVibrateDegree - currentDegree) > angleStep) {
                            if (vibrator != null) {
                                vibrator.vibrate(1L);
                            }
                            lastVibrateDegree = currentDegree;
                        }
                        requestLayout();
                    }
                });
                stepper.addListener(new Animator.AnimatorListener() {
                    // Picks the visible slot whose angle is nearest selectDegree by plain
                    // difference. The difference is always under 360, so a slot is found whenever
                    // elementsPerCircle > 0. It turns only when more than 1 degree off.
                    private void findClosestSelectElement() {
                        // snap to closest element when rotation finished
                        int intNumChildren = getChildCount();
                        int intMinIndex = -1;
                        double degreeDiffMin = 360.0;
                        int intStartElementIndex = getStartElementIndex();
                        for (int i = 0; i < elementsPerCircle; i++) {
                            double degree = getElementAngle(i, 360.0);
                            double degreeDiff = selectDegree - degree;
                            if (Math.abs(degreeDiff) < Math.abs(degreeDiffMin)) {
                                degreeDiffMin = degreeDiff;
                                intMinIndex = i;
                            }
                        }
                        if (intMinIndex != -1) {
                            if (Math.abs(degreeDiffMin) > 1) {
                                ValueAnimator rotateAnimator = createRotateAnimator(degreeDiffMin);
                                rotateAnimator.start();
                            }

                            // selectedIndex is only updated when a listener is set.
                            if (ArcMenu.this.selectionListener != null) {
                                int offset = wrapIndex(intMinIndex + intStartElementIndex, intNumChildren);
                                if (selectedIndex != offset) {
                                    View view = getChildAt(offset);
                                    // notify listener of new selection
                                    selectionListener.onSelected(offset, selectedIndex);
                                    selectedIndex = offset;
                                }
                            }
                        }
                        autoAnimating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Set when the fling starts, so the ACTION_UP that carried the fling skips
                        // TouchHandler's snap.
                        autoAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findClosestSelectElement();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        findClosestSelectElement();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                stepper.start();
                return true;
            }
        }
    }

    /**
     * Touch listener of the whole arc. Feeds the events to the gesture detector and snaps the
     * menu to the closest element when the finger is released.
     */
    private class TouchHandler implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // All input is consumed and ignored while expand or collapse runs.
            if (ArcMenu.this.animating) {
                return true;
            }

            // no dragging after onInterceptTouchEvent
            if (dragging) {
                // make dragEvent here
                lastVibrateDegree = 10000000000.0;
                // Cleared so the synthetic down is fed once per gesture. The huge
                // lastVibrateDegree above makes the first scroll step buzz and reset the baseline.
                dragging = false;
                // turn a down action to trigger
                MotionEvent dragEvent = MotionEvent.obtain(event);
                // A copy of the current event turned into a down, so onDown records the start
                // point and degree.
                dragEvent.setAction(MotionEvent.ACTION_DOWN);
                gestureDetector.onTouchEvent(dragEvent);
            }

            gestureDetector.onTouchEvent(event);

            // Start menu movement if there is no click
            if (event.getActionMasked() == MotionEvent.ACTION_UP && !tapped && !autoAnimating) {
                if (animating) {
                    return true;
                }

                // snap to closest element when rotation finished
                int intNumChildren = getChildCount();
                int intMinIndex = -1;
                double degreeDiffMin = 360.0;
                int intStartElementIndex = getStartElementIndex();

                // Same nearest-slot search as after a fling: plain difference, with a turn only
                // when more than 1 degree off.
                for (int i = 0; i < elementsPerCircle; i++) {
                    double degree = getElementAngle(i, 360.0);
                    double dltDegree = selectDegree - degree;
                    if (Math.abs(dltDegree) < Math.abs(degreeDiffMin)) {
                        degreeDiffMin = dltDegree;
                        intMinIndex = i;
                    }
                }

                if (intMinIndex != -1) {
                    if (Math.abs(degreeDiffMin) > 1) {
                        ValueAnimator rotateAnimator = createRotateAnimator(degreeDiffMin);
                        rotateAnimator.start();
                    }

                    if (ArcMenu.this.selectionListener != null) {
                        int index = wrapIndex(intMinIndex + intStartElementIndex, intNumChildren);
                        if (selectedIndex != index) {
                            View view = getChildAt(index);
                            selectionListener.onSelected(index, selectedIndex);
                            selectedIndex = index;
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * The circle index of the element sitting at the 0 point (front-center of menu
     * circle). Initially the element that sits at center of circle has a start index of 0
     *
     * @return the index of the menu child that is at the 0 point in the circle
     */
    final int getStartElementIndex() {
        // Whole steps turned, negated; the cast truncates toward zero. Example: currentDegree 100,
        // angleStep 36 gives -2, which callers wrap (10 children: child 8).
        return -(int) (currentDegree / angleStep);
    }

    /**
     * Get child's circle degree given the relative index to the element of index 0 where
     * child is at in the circle.
     *
     * @param index index relative to element on the front of circle
     * @return the position/degree of child in the circle given
     */
    private double getElementAngle(int index, double modAngle) {
        // Whole steps are carried by the start index, so only the remainder within one step is
        // added here. Example: currentDegree 100, angleStep 36, flipDegree 270 puts slot 0 at 28 +
        // 270 = 298.
        return normalizeAngle((normalizeAngle(currentDegree, angleStep) + index * angleStep) + flipDegree, modAngle);
    }

    /**
     * This call creates a ValueAnimator to perform animation using the param of "delta". This
     * function of animation move through delta region and update the onLayout() call.
     *
     * @param delta delta angle to be rotated to
     */
    private ValueAnimator createRotateAnimator(double delta) {
        // The child count is fixed when the animator is built; every frame wraps currentDegree to
        // that span.
        final int currentChildNum = getChildCount();
        ValueAnimator newRotateAnimator = ValueAnimator.ofFloat(
                (float) currentDegree, (float) (currentDegree + delta));
        // 1000 ms per 360 degrees, so 90 takes 250 ms and a zero delta gives a zero-length
        // animation.
        newRotateAnimator.setDuration((int) (1000 * Math.abs(delta) / 360.0));
        newRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                Float f = (Float) va.getAnimatedValue();
                currentDegree = normalizeAngle(f, angleStep * currentChildNum);
                requestLayout();
            }
        });
        return newRotateAnimator;
    }

    /**
     * Wrap index to array size(say a circle degree), where do not need to worry about negative
     * index value
     *
     * @param index index to be normalized
     * @param size array size
     * @return clipped index
     */
    private static int wrapIndex(int index, int size) {
        // Integer % by zero throws, so size 0 returns the index unchanged.
        if (size == 0) {
            return index;
        }
        // Java % keeps the dividend's sign: -2 % 10 is -2, wrapped to 8.
        int value = index % size;
        return value < 0 ? value + size : value;
    }

    /**
     * Wrap degree into 0..size, where do not need to worry about negative values
     *
     * @param degree degree to be normalized
     * @param size  wrap size
     * @return clipped degree
     */
    private static double normalizeAngle(double degree, double size) {
        // Double % 0 gives NaN, so size 0 returns the degree unchanged.
        if (size == 0.0) {
            return degree;
        }
        double doubleValue = degree % size;
        // Example: -30 with size 360 becomes 330.
        return doubleValue < 0.0 ? doubleValue + size : doubleValue;
    }

    private void updateCenterOffset() {
        // The center sits on the middle of the chosen edge. Example: RIGHT on a 300x200 view gives
        // (300, 100).
        switch (centerPosition) {
            case LEFT:
                centerX = 0;
                centerY = getHeight() / 2;
                break;
            case RIGHT:
                centerX = getWidth();
                centerY = getHeight() / 2;
                break;
            case TOP:
                centerX = getWidth() / 2;
                centerY = 0;
                break;
            case BOTTOM:
                centerX = getWidth() / 2;
                centerY = getHeight();
                break;
            default:
                // nothing
        }
    }

    public final boolean isExpanded() {
        return expanded;
    }
}
