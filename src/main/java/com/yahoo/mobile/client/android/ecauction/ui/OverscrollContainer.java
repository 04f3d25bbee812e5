/*
 * Holds a horizontal container with a view supplied by the subclass, sized to the screen width.
 * The user can drag past that view to reveal whatever sits to its right, and the container then
 * scrolls back. onInterceptTouchEvent judges each gesture from its down point and takes it over
 * once a leftward horizontal drag passes the touch slop while canOverscroll allows it.
 * onTouchEvent then scrolls by half the finger distance and, on release, posts a
 * SmoothScrollRunnable that eases back to zero over 300 ms. The down point, the overscrolling flag
 * and scrollStart are shared between the two handlers and the runnable.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public abstract class OverscrollContainer<T extends View> extends LinearLayout {
    private T overscrollView = null;

    /**
     * True from the moment a gesture is taken over until it ends; subclasses read it to tell a
     * drag in progress.
     */
    protected boolean overscrolling = false;

    private float touchDownX = 0;
    private float touchDownY = 0;
    private int touchSlop;
    /**
     * Base offset that each drag adds to. The runnable updates it only while canOverscroll holds.
     */
    private int scrollStart = 0;
    private boolean overscrollEnabled = true;

    public OverscrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        overscrollView = createOverscrollView();
        // The content view takes the full display width, so any view added after it lies
        // off-screen to the right until it is scrolled in.
        addView(overscrollView, new LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public OverscrollContainer(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (! overscrollEnabled) {
            return false;
        }

        int action = event.getAction();
        // Each down resets the gesture, so every drag is judged from its own start.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            overscrolling = false;
        } else if (action == MotionEvent.ACTION_MOVE && !overscrolling) {
            float offsetX = event.getX() - touchDownX;
            float offsetY = event.getY() - touchDownY;
            float absOffsetX = Math.abs(offsetX);
            float absOffsetY = Math.abs(offsetY);
            // For example, with a slop of 16, a drag of dx -30 and dy 10 is horizontal and
            // leftward, so it is taken over if canOverscroll holds. A rightward drag never starts
            // an overscroll.
            if (absOffsetX > touchSlop && absOffsetX > absOffsetY) {
                if (canOverscroll() && offsetX < 0) {
                    overscrolling = true;
                }
            }
        }

        return overscrolling;
    }

    public void setEnableOverScroll(boolean enabled) {
        overscrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Halving gives the drag resistance. A 200px leftward drag gives an offset of -100, which
        // setScrollOffset turns into scrollX 100 when scrollStart is 0.
        float offsetX = (event.getX() - touchDownX) * 0.5f;
        if (action == MotionEvent.ACTION_MOVE) {
            // A move can still start the overscroll here when it reaches this view directly,
            // without having been intercepted.
            if (overscrolling || onInterceptTouchEvent(event)) {
                setScrollOffset(scrollStart + offsetX, 0);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (overscrolling) {
                animateBack(offsetX, event.getY());
            }
            overscrolling = false;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public T getOverscrollView() {
        return overscrollView;
    }

    protected abstract T createOverscrollView();

    protected abstract boolean canOverscroll();

    protected void setScrollOffset(float x, float y) {
        // Negated so that a negative offset, which is a leftward drag, scrolls the content left; y
        // is ignored.
        scrollTo((int) -x, 0);
    }

    protected void setOverscrollViewWithAnimation(SmoothScrollRunnable runnable) {
        if (runnable != null) {
            // Posting runs the first frame later on the UI thread, and that first run only records
            // the start time.
            post(runnable);
        }
    }

    protected void animateBack(float offsetX, float y) {
        setOverscrollViewWithAnimation(
                new SmoothScrollRunnable(this, (int) offsetX, 0, 300, new DecelerateInterpolator()));
    }

    /**
     * Moves the container's offset from startValue to endValue by reposting itself on each
     * animation frame. Its fields are package-visible so that a subclass can retarget and reuse
     * it. The container is held weakly, so once the container is collected the animation stops
     * silently.
     */
    public static class SmoothScrollRunnable implements Runnable {
        Interpolator interpolator;
        int startValue;
        int endValue;
        boolean continuous = true;
        long startTime = -1;
        long duration;
        private int lastPosition = -1;
        ScrollAnimationListener listener;
        WeakReference<OverscrollContainer<?>> containerRef;

        public SmoothScrollRunnable(OverscrollContainer<?> container,
                                    int fromValue, int toValue, long duration,
                                    Interpolator interpolator) {
            containerRef = new WeakReference<>(container);
            this.startValue = fromValue;
            this.endValue = toValue;
            this.interpolator = interpolator;
            this.duration = duration;
        }

        @Override
        public void run() {
            OverscrollContainer<?> container = containerRef.get();
            if (container != null) {
                // Only set startTime on the first run, else calculate the scroll delta
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                } else {
                    /**
                     * Elapsed time normalised to the range 0..1000.
                     */
                    final long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                    final long normalized = Math.max(Math.min(normalizedTime, 1000), 0);

                    // Takes the interpolated fraction of the full distance. For example, going
                    // from -100 to 0 at fraction 0.5 gives lastPosition -100+50=-50.
                    final int deltaY =  Math.round((startValue - endValue)
                            * interpolator.getInterpolation(normalized / 1000f));
                    lastPosition = startValue - deltaY;
                    container.setScrollOffset(lastPosition, 0);
                    if (container.canOverscroll()) {
                        container.scrollStart = lastPosition;
                    }
                }

                // If we're not at the target position, keep going...
                if (continuous && endValue != lastPosition) {
                    // if the animation has not finished, post another
                    ViewCompat.postOnAnimation(container, this);
                } else {
                    // Reached once the target offset is hit or continuous has been cleared;
                    // reposting then stops.
                    if (listener != null) {
                        listener.onAnimationEnd(this);
                    }
                }
            }
        }

        public interface ScrollAnimationListener {
            void onAnimationEnd(SmoothScrollRunnable runnable);
        }
    }
}
