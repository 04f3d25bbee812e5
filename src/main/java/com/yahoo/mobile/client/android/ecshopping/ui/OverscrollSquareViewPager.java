/*
 * Hosts a view pager inside an overscroll container and adds a reminder view, a label plus an
 * arrow icon, that appears when the user drags past the last page. Overscroll is allowed only at
 * the end, and only while the pager shows its final page. During the drag, moveOverscrollView
 * swaps the label and turns the arrow once the drag reaches mScrollThresholdToDoAction. On
 * release, onResetOverscrollView calls the registered OnOverscrollHandler only if the drag reached
 * that same threshold. setOverscrollEnabled(false) makes both steps return early.
 */
package com.yahoo.mobile.client.android.ecshopping.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * A view pager container
 */
public class OverscrollSquareViewPager extends ShpOverscrollContainer<OverscrollableViewPager> {

    /**
     * Fallback extra pull in dp, used when the layout gives no pull distance; the constructor
     * converts it to pixels.
     */
    private static final int DEFAULT_PULL_DISTANCE_IN_DIP = 8;

    /**
     * Arrow angles in degrees: 180 while the drag is short of the threshold and 0 once it reaches
     * it, with each turn animated over 200 ms.
     */
    private static final int ROTATION_FOR_PULL = 180;
    private static final int ROTATION_FOR_RELEASE = 0;
    private static final int ROTATION_DURATION = 200;

    /** Reminder text for notifying user to pull content */
    private String mPullLabel;
    /** Reminder text for notifying user to release content */
    private String mReleaseLabel;

    /** Text reminder view for when to execute action */
    private TextView mActionTextView;
    private ImageView mActionIcon;

    /** Handle the over scroll gesture of the view pager */
    private OnOverscrollHandler mOnOverscrollHandler;

    /** Should perform the action if user scrolls beyond this threshold */
    private int mScrollThresholdToDoAction;
    /**
     * Extra distance in pixels beyond the reminder's width that the user must drag before the
     * action triggers; it stays 0 when the view is built without attributes.
     */
    private int mPullDistance;

    private boolean mIsOverScrollEnabled = true;

    public OverscrollSquareViewPager(Context context) {
        this(context, null);
    }

    public OverscrollSquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Labels and pull distance come from the OverscrollSquareViewPager styleable. Without
            // attributes the labels stay null, so the reminder shows no text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverscrollSquareViewPager, 0, 0);
            try {
                mPullLabel = typedArray.getString(R.styleable.OverscrollSquareViewPager_overscroll_viewpager_pull_label);
                mReleaseLabel = typedArray.getString(R.styleable.OverscrollSquareViewPager_overscroll_viewpager_release_label);
                // Example: the 8 dp default on a density-2 screen gives a pull distance of 16 px.
                mPullDistance = typedArray.getDimensionPixelSize(R.styleable.OverscrollSquareViewPager_overscroll_viewpager_pull_distance,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                DEFAULT_PULL_DISTANCE_IN_DIP,
                                getResources().getDisplayMetrics()));
            } finally {
                // Recycled in finally so the array is released even if a read throws.
                typedArray.recycle();
            }
        }

        // Runs after attribute parsing because the action threshold adds mPullDistance.
        setupActionReminderView();
    }

    @SuppressLint("InflateParams")
    private void setupActionReminderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root params are dropped; width and height are
        // set explicitly before the view is added.
        View actionView = layoutInflater.inflate(R.layout.shp_overscroll_action_reminder, null, false);
        mActionTextView = (TextView) actionView.findViewById(R.id.action_reminder_text);
        mActionIcon = ((ImageView) actionView.findViewById(R.id.action_reminder_icon));

        mActionIcon.setColorFilter(getContext().getResources().getColor(R.color.shp_primary));

        // Measure the reminder view without constraints to get its natural width
        actionView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Example: a reminder measuring 60 px wide with a 16 px pull distance gives a threshold of
        // 76 px of drag.
        mScrollThresholdToDoAction = actionView.getMeasuredWidth() + mPullDistance;

        mIsOverScrollEnabled = true;
        LinearLayout.LayoutParams actionReminderParams = new LinearLayout.LayoutParams(actionView.getMeasuredWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        // The reminder gets its natural measured width and the full height of this container.
        addView(actionView, actionReminderParams);
    }

    @Override
    protected OverscrollableViewPager createOverscrollView() {
        return new OverscrollableViewPager(getContext());
    }

    @Override
    protected boolean canOverscrollAtStart() {
        // Pulling before the first page never reveals anything.
        return false;
    }

    @Override
    protected boolean canOverscrollAtEnd() {
        // True only on the last page. A null adapter or zero pages gives false; with 5 pages,
        // current item 4 gives true.
        OverscrollableViewPager overscrollableViewPager = getOverscrollView();

        PagerAdapter pagerAdapter = overscrollableViewPager.getAdapter();
        if (pagerAdapter != null) {
            int pageCount = pagerAdapter.getCount();
            return pageCount > 0 && overscrollableViewPager.getCurrentItem() == pageCount - 1;
        }
        return false;
    }

    @Override
    protected void moveOverscrollView(float relativeDeltaX, float relativeDeltaY) {
        // While disabled, the reminder is not updated and super.moveOverscrollView is not called.
        if (!mIsOverScrollEnabled) {
            return;
        }

        // Rotate arrow image to indicate pull up / release state
        if ((int) -relativeDeltaX >= mScrollThresholdToDoAction) {
            // A leftward drag gives a negative delta, so the delta is negated and truncated to
            // int. For example, a delta of -80.6 becomes 80, which meets a 76 px threshold and
            // shows the release label.
            mActionTextView.setText(mReleaseLabel);

            // Comparing against the exact resting angle starts the animation only once per
            // crossing. While the arrow is mid-turn its rotation matches neither angle, so that
            // event starts no new animation.
            if (mActionIcon.getRotation() == ROTATION_FOR_PULL) {
                mActionIcon.animate()
                        .rotation(ROTATION_FOR_RELEASE)
                        .setDuration(ROTATION_DURATION)
                        .start();
            }
        } else {
            mActionTextView.setText(mPullLabel);

            if (mActionIcon.getRotation() == ROTATION_FOR_RELEASE) {
                mActionIcon.animate()
                        .rotation(ROTATION_FOR_PULL)
                        .setDuration(ROTATION_DURATION)
                        .start();
            }
        }

        // The container's own movement runs after the reminder state is updated.
        super.moveOverscrollView(relativeDeltaX, relativeDeltaY);
    }

    @Override
    protected void onResetOverscrollView(float relativeDeltaX, float relativeDeltaY) {
        if (!mIsOverScrollEnabled) {
            return;
        }

        // Uses the same negated, truncated delta and threshold as moveOverscrollView, so the
        // handler fires only for a release at or beyond the threshold; with no handler set,
        // nothing happens.
        if ((int) -relativeDeltaX >= mScrollThresholdToDoAction && mOnOverscrollHandler != null) {
            mOnOverscrollHandler.onResetOverscrollView();
        }
    }

    /**
     * Set handler which would take care of the action to execute when user scrolls beyond the end
     * of the view pager
     */
    public void setOnOverscrollEventListener(OnOverscrollHandler onOverscrollHandler) {
        mOnOverscrollHandler = onOverscrollHandler;
    }

    public void setOverscrollEnabled(boolean enabled) {
        // When false, both the drag feedback and the release callback are suppressed.
        mIsOverScrollEnabled = enabled;
    }

    public interface OnOverscrollHandler {
        /**
         * Execute callback when user scrolls beyond the end of the view pager
         */
        void onResetOverscrollView();
    }

}
