/*
 * Hosts a view in a rounded, raised card that the user can drag around by touch. A press is
 * recorded by the intercept hook, which takes the gesture from the children once the finger passes
 * the touch slop. The touch listener then moves the card under the finger. On release it either
 * performs a click, when there was no drag, or animates the card to the left or right edge and
 * back inside the visible frame height. setPipView and clearPipView attach and detach the hosted
 * view and the optional video view held inside it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * A draggable container for a picture-in-picture view.
 * After being dragged and released, it snaps to the nearer left or right side
 * and is kept within the visible frame vertically. A tap without dragging
 * performs a click.
 */
public class PipDragContainerView extends CardView {
    private static final int ELEVATION_HEIGHT = 6;
    /**
     * Offsets from the finger's raw screen position to the card's x and y at press time; each move
     * adds them back so the card keeps the same grab point.
     */
    private float mDX, mDY;
    private ViewGroup mPipView;
    private View mVideoContainerView;
    /**
     * Raw position at press; drag distance is always measured from here, not from the last move,
     * because only ACTION_DOWN updates these.
     */
    private float mMotionPreviousX;
    private float mMotionPreviousY;
    /**
     * Becomes true once the current gesture passes the touch slop; it is reset on each press and
     * returned from the touch listener.
     */
    private boolean mIsMove = false;
    private int mTouchSlop;

    public PipDragContainerView(Context context) {
        super(context);
        init();
    }

    public PipDragContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PipDragContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewCompat.setElevation(this, ELEVATION_HEIGHT);
        setRadius(getResources().getDimensionPixelSize(R.dimen.ecsuper_pip_drag_container_border_corner));
        setPreventCornerOverlap(false);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    case MotionEvent.ACTION_MOVE:
                        // Moves below the slop are ignored; once dragging has started the check is
                        // skipped, so small moves still follow the finger.
                        if (!mIsMove && !checkDragging(motionEvent)) {
                            break;
                        }
                        // Zero duration places the card at once. For example, a press at raw (400,
                        // 900) with the card at (300, 800) gives offsets of -100 on each axis, so
                        // a move to (500, 1000) puts the card at (400, 900).
                        animate().x(motionEvent.getRawX() + mDX)
                                .y(motionEvent.getRawY() + mDY)
                                .setDuration(0)
                                .start();
                        mIsMove = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        Rect videoFrameRect;
                        if (!mIsMove) {
                            callOnClick();
                            break;
                        }
                        videoFrameRect = new Rect();
                        getWindowVisibleDisplayFrame(videoFrameRect);
                        float toX;
                        float toY = getY();
                        // Snaps by comparing the card's centre with half the frame's right edge:
                        // with right 1080 and width 300, x 500 gives a centre of 650, which is not
                        // below 540, so toX = 780.
                        if (getX() + (getMeasuredWidth() / 2) < videoFrameRect.right / 2) {
                            toX = 0;
                        } else {
                            toX = videoFrameRect.right - getMeasuredWidth();
                        }
                        // A card at or above the top goes to 0; otherwise it is pulled up only if
                        // its bottom passes the frame height. For example, with height 2157 and a
                        // card 200 tall at y 2000, toY becomes 1957.
                        if (getY() > 0) {
                            if (getY() + getMeasuredHeight() > videoFrameRect.bottom - videoFrameRect.top) {
                                toY = videoFrameRect.bottom - videoFrameRect.top - getMeasuredHeight();
                            }
                        } else {
                            toY = 0;
                        }
                        animate().x(toX).y(toY).start();
                        break;
                    default:
                        break;
                }
                // The event is consumed only during a drag, which leaves other events to default
                // handling.
                return mIsMove;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The press is recorded here rather than in the listener because a child that handles
        // ACTION_DOWN keeps it from reaching this view's listener.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionPreviousX = motionEvent.getRawX();
                mMotionPreviousY = motionEvent.getRawY();
                mDX = getX() - motionEvent.getRawX();
                mDY = getY() - motionEvent.getRawY();
                mIsMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the child, so later moves
                // reach the touch listener.
                if (checkDragging(motionEvent)) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    private boolean checkDragging(MotionEvent motionEvent) {
        final float dX = Math.abs(motionEvent.getRawX() - mMotionPreviousX);
        final float dY = Math.abs(motionEvent.getRawY() - mMotionPreviousY);
        return (dX > mTouchSlop) || (dY > mTouchSlop);
    }

    /**
     * Add the given view to the drag container view, detaching it from its
     * current parent first.
     *
     * @param pipView The view to show in the container.
     * @param videoContainerView The video container view, may be null.
     */
    public void setPipView(ViewGroup pipView, @Nullable View videoContainerView) {
        // A view can have only one parent, so it is removed from its current one before being
        // added here.
        if (pipView.getParent() != null) {
            ((ViewGroup) pipView.getParent()).removeView(pipView);
        }
        mPipView = pipView;
        mVideoContainerView = videoContainerView;
        addView(mPipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void clearPipView() {
        if (mPipView != null) {
            removeView(mPipView);
            if (mVideoContainerView != null) {
                // The video view is also taken out of the hosted view so it can be attached
                // elsewhere; a second call does nothing because the fields are nulled.
                mPipView.removeView(mVideoContainerView);
            }
            mPipView = null;
            mVideoContainerView = null;
        }
    }

    public View getVideoContainerView() {
        return mVideoContainerView;
    }
}
