/*
 * Replaces the parent layout's spinner image with the dotted drawable and drives that drawable
 * from the spinner's animation. When an animation ends during a refresh, the drawable is made
 * fully opaque and started, and the refresh listener is notified; otherwise the layout resets and
 * the drawable stops.
 */
package com.yahoo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public class DottedFujiSwipeRefreshLayout extends FujiSwipeRefreshLayout {

    public DottedFujiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DottedFujiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createProgressView() {
        super.createProgressView();
        super.setCircleImageView(new DottedFujiProgressBarDrawable(getContext()));

        setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isRefreshing()) {
                    getCircleView().getDrawable().setAlpha(255);
                    ((DottedFujiProgressBarDrawable) getCircleView().getDrawable()).start();
                    // The listener is called only when mNotify is set and a listener exists, and
                    // then the spinner's top is stored as the current offset.
                    if (mNotify) {
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    mCurrentTargetOffsetTop = getCircleView().getTop();
                } else {
                    reset();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @NonNull
    @Override
    protected CircleImageView getCircleView() {
        return super.getCircleView();
    }

    @Override
    protected void moveSpinner(float overscrollTop) {
        super.moveSpinner(overscrollTop);
        // The view's rotation in degrees equals the overscroll distance, so the spinner turns as
        // it is dragged.
        getCircleView().setRotation(overscrollTop);
    }

    @Override
    protected void reset() {
        // Stops the dotted animation after the superclass reset; an animation that ends without a
        // refresh also takes this path.
        super.reset();
        ((DottedFujiProgressBarDrawable) getCircleView().getDrawable()).stop();
    }
}
