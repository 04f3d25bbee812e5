/*
 * A ListView that wraps whatever adapter it is given in an ECSwipeItemAdapter and tracks touches
 * so a row can be slid sideways to reveal its panel buttons. onTouchEvent sorts each gesture by
 * its first clear movement. A move past the vertical slop lets the list scroll as usual. A move
 * past the horizontal slop sends the events to the row's ECSwipeItemLayout through onSwipe and
 * gives the list a cancel instead. touchView and touchPosition hold the row being swiped or left
 * open; the touch code, the button callback set in setAdapter, smoothOpenPanel and
 * smoothClosePanel all share them.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecauction.adapters.ECSwipeItemAdapter;

/**
 * A ListView whose rows can be swiped left to reveal panel buttons (see ECSwipeItemAdapter);
 * a tap on a panel button goes to the OnItemClickListener.
 */
public class ECSwipeItemListView extends ListView {

    /** Gets the row position and the index of the tapped panel button; true when handled. */
    public interface OnItemClickListener {
        boolean onItemClick(int position, int buttonPosition);
    }

    /**
     * NONE means the gesture's direction is not decided yet, X means the row owns a horizontal
     * swipe, and Y means a vertical move that is left to the list.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Slop thresholds in pixels, set in init from 3 dp and 5 dp.
     */
    private int maxX;
    private int maxY;
    private float downX;
    private float downY;
    private int touchState;
    /**
     * -1 means no row is tracked; pointToPosition also gives -1 when no row lies under the point.
     */
    private int touchPosition = -1;
    /**
     * Layout of the row being swiped or left open, or null when there is none.
     */
    private ECSwipeItemLayout touchView;
    private OnItemClickListener onSwipeItemClickListener;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    public ECSwipeItemListView(Context context) {
        super(context);
        init();
    }

    public ECSwipeItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ECSwipeItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With a display density of 2, maxX becomes 6 px and maxY becomes 10 px; the int cast
        // truncates any fraction.
        maxX = dpToPx(3);
        maxY = dpToPx(5);
        touchState = TOUCH_STATE_NONE;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row the caller's adapter produces is wrapped by ECSwipeItemAdapter, which reports
        // panel button taps back through the listener below.
        ECSwipeItemAdapter swipeAdapter = new ECSwipeItemAdapter(getContext(), adapter);
        swipeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(int position, int buttonPosition) {
                // When no listener is set, or the listener returns false, the touched row is
                // closed so its panel does not stay open after the tap.
                boolean handled = onSwipeItemClickListener != null
                    && onSwipeItemClickListener.onItemClick(position, buttonPosition);
                if (!handled && touchView != null) {
                    touchView.smoothClosePanel();
                }
                return handled;
            }
        });
        super.setAdapter(swipeAdapter);
    }

    public void setOnSwipeItemClickListener(OnItemClickListener listener) {
        onSwipeItemClickListener = listener;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the down found no swipeable row, the rest of the gesture goes straight to the list.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && touchView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int oldPosition = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_STATE_NONE;
                touchPosition = pointToPosition((int) downX, (int) downY);

                // A new down on the row that is already open continues that row's swipe at once,
                // for example to drag it shut, without waiting for the slop.
                if (touchPosition == oldPosition && touchView != null && touchView.isOpen()) {
                    touchState = TOUCH_STATE_X;
                    touchView.onSwipe(ev);
                    return true;
                }

                // getChildAt takes an index among the visible children, so the adapter position is
                // shifted by the first visible position.
                View view = getChildAt(touchPosition - getFirstVisiblePosition());
                if (touchView != null && touchView.isOpen()) {
                    // A touch elsewhere only closes the open row.
                    touchView.smoothClosePanel();
                    touchView = null;
                    // The list is sent a cancelled copy of the down so it starts no click or press
                    // from it, and the copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // Rows whose view is not an ECSwipeItemLayout leave touchView null, so their
                // gestures are ordinary list gestures.
                touchView = view instanceof ECSwipeItemLayout ? (ECSwipeItemLayout) view : null;
                if (touchView != null) {
                    touchView.onSwipe(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(ev.getY() - downY);
                float dx = Math.abs(ev.getX() - downX);
                if (touchState == TOUCH_STATE_X) {
                    if (touchView != null) {
                        touchView.onSwipe(ev);
                    }
                    // During a horizontal swipe the selector state is cleared and the list gets
                    // this event turned into a cancel, so the row is neither highlighted nor
                    // clicked and the list does not scroll.
                    getSelector().setState(new int[] {0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (touchState == TOUCH_STATE_NONE) {
                    // Vertical is tested first: with maxX 6 and maxY 10, a move of dx 8 and dy 4
                    // becomes a swipe, but dx 12 and dy 11 becomes a scroll. The chosen state
                    // holds until the next down.
                    if (dy > maxY) {
                        touchState = TOUCH_STATE_Y;
                    } else if (dx > maxX) {
                        touchState = TOUCH_STATE_X;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // If the row settled closed, tracking is dropped so the next down starts fresh. If
                // it is still open, it stays tracked so a later down on it is caught above.
                if (touchState == TOUCH_STATE_X) {
                    if (touchView != null) {
                        touchView.onSwipe(ev);
                        if (!touchView.isOpen()) {
                            touchPosition = -1;
                            touchView = null;
                        }
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens the panel of the row at position when that row is on screen. */
    public void smoothOpenPanel(int position) {
        // Rows off screen have no child view, so nothing is opened for them.
        if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
            return;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view instanceof ECSwipeItemLayout) {
            // Any other open row is closed first, so only the requested row ends up open.
            touchPosition = position;
            if (touchView != null && touchView.isOpen()) {
                touchView.smoothClosePanel();
            }
            touchView = (ECSwipeItemLayout) view;
            touchView.smoothOpenPanel();
        }
    }

    /**
     * Only the tracked row is closed, and touchView stays set.
     */
    public void smoothClosePanel() {
        if (touchView != null && touchView.isOpen()) {
            touchView.smoothClosePanel();
        }
    }
}
