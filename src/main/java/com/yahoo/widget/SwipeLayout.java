package com.yahoo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.yahoo.mobile.client.android.fuji.R;

import java.util.HashSet;
import java.util.Set;

public class SwipeLayout extends FrameLayout {

    /**
     * An item using a SwipeLayout must be notified of when to close any open items
     * It also provides callbacks for receiving notifications when an item is long pressed or clicked
     */
    public interface ISwipeListener {
        /**
         * Returns the item that is currently half open, if any, so that it can be closed
         * when another item is pressed.
         */
        @Nullable
        SwipeLayout getHalfOpenSwipe();

        /**
         * Let any listeners know that this item has been pressed down. User might press, long press, or swipe.
         */
        void onItemDown();

        /**
         * Let any listeners know that this item has been long pressed.
         */
        void onItemLongClick();

        /**
         * The user has started dragging the content.
         */
        void onSwipeStarted();

        /**
         * Called when the user has released without triggering the left or right action.
         * The item is passed when it was left half open, or null when it is closing.
         *
         * @param swipeLayout The item currently half opened, or null.
         */
        void onSwipeHalfOpened(@Nullable SwipeLayout swipeLayout);

        /**
         * The user has released after swiping.
         */
        void onSwipeEnded();

        /**
         * The left action has been triggered and should be handled.
         */
        void onLeftActionTriggered();

        /**
         * The right action has been triggered and should be handled.
         */
        void onRightActionTriggered();

        /**
         * A regular click has been triggered.
         *
         * @param x The x position that was tapped
         * @param y The y position that was tapped
         */
        void onItemClick(float x, float y);
    }

    /**
     * Interface used to notify any listeners that a peek swipe animation has ended.
     */
    public interface IPeekSwipeListener {
        /**
         * The peek swipe animation has ended and is back to its closed state
         */
        void onPeekEnded();
    }

    /**
     * This class is used to represent a view that can be clicked on to trigger a performClick function on the view.
     * We'll be able to add this current view and any slop and check when a regular click has happened here as well.
     */
    public static class ClickView {
        /**
         * The slop is added on every side of the view's hit rect.
         */
        View view;
        int slop;

        public ClickView(View view, int slop) {
            this.view = view;
            this.slop = slop;
        }
    }

    private GestureDetector mGestureDetector;
    private RippleDrawable mRipple;
    private ISwipeListener mSwipeListener;
    private View mContent;
    private ViewGroup mButtonContainer;
    private ViewGroup mLeftButton;
    private ViewGroup mRightButton;
    private ViewDragHelper mDragHelper;
    private VelocityTracker mVelocityTracker;
    private TextView mLeftButtonText;
    private TextView mRightButtonText;
    private Set<ClickView> mClickViews;

    /**
     * Set on each down, in this layout's coordinates.
     */
    private PointF mTouchOrigin;

    private int mLeftOpenThreshold;
    private int mRightOpenThreshold;
    private int mLeftExtraThreshold;
    private int mRightExtraThreshold;
    private int mActionVelocityThreshold;
    private int mSnapVelocityThreshold;
    private int mStickinessVelocityThreshold;
    private int mMinDistanceForAngle;

    private boolean mLeftSnapback;
    private boolean mRightSnapback;
    /**
     * Set by a fast snapback fling; computeScroll clears it when it starts the slide back to 0.
     */
    private boolean mPendingClose = false;
    private boolean mSwiping = false;
    /**
     * True while the button container may be hidden; computeScroll hides it once the row settles
     * closed.
     */
    private boolean mButtonsHidden = true;
    private boolean mLeftSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;
    private boolean mLongPressEnabled = true;
    private boolean mTapEnabled = true;

    /**
     * Only XML inflation is supported: the attributes build the buttons, and onFinishInflate finds
     * the content.
     */
    public SwipeLayout(Context context) {
        super(context);
        throw new UnsupportedOperationException("Cannot instantiate this view with just a context.");
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchOrigin = new PointF();
        mClickViews = new HashSet<>();

        // Dimensions are read before the attributes build the buttons.
        readDimensions();
        readAttributes(attrs);
    }

    /**
     * This function will take in a view and will determine if we are within the hit rectangle of that view.
     *
     * @param view   The view to check for what its hit rectangle is
     * @param buffer The amount of extra space that is allowed plus or minus being within this hit rectangle
     * @param x      The x position of the touch point
     * @param y      The y position of the touch point
     * @return true if within a view's hit rectangle, false otherwise
     */
    private boolean isTouchInClickView(View view, int buffer, int x, int y) {
        Rect rect = new Rect();
        Rect parentRect = new Rect();
        view.getHitRect(rect);
        // getHitRect is relative to the direct parent, so each ancestor's offset is added until
        // this layout is reached; the result is in this layout's coordinates, the same frame as
        // the tap. Example: a hit rect left of 10 inside a parent at left 50 becomes 60.
        while (view.getParent() != null && view.getParent() != this) {
            view = (View) view.getParent();
            view.getHitRect(parentRect);
            rect.top += parentRect.top;
            rect.left += parentRect.left;
            rect.bottom += parentRect.top;
            rect.right += parentRect.left;
        }
        // The slop widens every side. Example: slop 8 on a 40x40 view gives a 56x56 target.
        rect.top -= buffer;
        rect.left -= buffer;
        rect.bottom += buffer;
        rect.right += buffer;

        return rect.contains(x, y);
    }

    /**
     * Attempts to read in all dimensions used for thresholds, and speeds.
     */
    private void readDimensions() {
        final Resources resources = getResources();
        mLeftOpenThreshold = resources.getDimensionPixelSize(R.dimen.fuji_left_open_threshold);
        mRightOpenThreshold = resources.getDimensionPixelSize(R.dimen.fuji_right_open_threshold);
        mLeftExtraThreshold = resources.getDimensionPixelSize(R.dimen.fuji_left_extra_threshold);
        mRightExtraThreshold = resources.getDimensionPixelSize(R.dimen.fuji_right_extra_threshold);
        mActionVelocityThreshold = resources.getDimensionPixelOffset(R.dimen.fuji_action_velocity_threshold);
        mSnapVelocityThreshold = resources.getDimensionPixelOffset(R.dimen.fuji_snap_velocity_threshold);
        mStickinessVelocityThreshold = resources.getDimensionPixelOffset(R.dimen.fuji_stickiness_velocity_threshold);
        mMinDistanceForAngle = resources.getDimensionPixelOffset(R.dimen.fuji_min_distance_for_angle_calculation);
    }

    /**
     * Takes in an attribute set to read in the styles used for this layout.
     *
     * @param attrs The attribute set used to read in attributes for this layout.
     */
    private void readAttributes(AttributeSet attrs) {
        int leftTextColor;
        int rightTextColor;
        int leftTextAppearance;
        int rightTextAppearance;

        String leftButtonText, rightButtonText;
        Drawable leftButtonIcon, rightButtonIcon;
        Drawable leftButtonBackground, rightButtonBackground;

        final Context context = getContext();
        final TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.fuji_SwipeLayout, 0, 0);
        final int primaryColorInt = getResources().getColor(android.R.color.primary_text_light);
        try {
            // Left Button
            mLeftSwipeEnabled = typedArray
                    .getBoolean(R.styleable.fuji_SwipeLayout_fuji_left_swipe_enabled, true);
            mLeftSnapback = typedArray
                    .getBoolean(R.styleable.fuji_SwipeLayout_fuji_left_doesSwipeSnapback, false);
            leftButtonText = typedArray
                    .getString(R.styleable.fuji_SwipeLayout_fuji_left_buttonText);
            leftButtonBackground = typedArray
                    .getDrawable(R.styleable.fuji_SwipeLayout_fuji_left_buttonBackground);
            leftButtonIcon = typedArray
                    .getDrawable(R.styleable.fuji_SwipeLayout_fuji_left_buttonIcon);
            leftTextColor = typedArray
                    .getColor(R.styleable.fuji_SwipeLayout_fuji_left_buttonText_color, primaryColorInt);
            // Right Button
            mRightSwipeEnabled = typedArray
                    .getBoolean(R.styleable.fuji_SwipeLayout_fuji_right_swipe_enabled, true);
            mRightSnapback = typedArray
                    .getBoolean(R.styleable.fuji_SwipeLayout_fuji_right_doesSwipeSnapback, false);
            rightButtonText = typedArray
                    .getString(R.styleable.fuji_SwipeLayout_fuji_right_buttonText);
            rightButtonBackground = typedArray
                    .getDrawable(R.styleable.fuji_SwipeLayout_fuji_right_buttonBackground);
            rightButtonIcon = typedArray
                    .getDrawable(R.styleable.fuji_SwipeLayout_fuji_right_buttonIcon);
            rightTextColor = typedArray
                    .getColor(R.styleable.fuji_SwipeLayout_fuji_right_buttonText_color, primaryColorInt);
            leftTextAppearance = typedArray
                    .getResourceId(R.styleable.fuji_SwipeLayout_fuji_left_buttonTextAppearance, R.style.FujiFontStyleBody1);
            rightTextAppearance = typedArray
                    .getResourceId(R.styleable.fuji_SwipeLayout_fuji_right_buttonTextAppearance, R.style.FujiFontStyleBody1);
        } finally {
            // Recycled in finally so the typed array is returned even if a read throws.
            typedArray.recycle();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mButtonContainer = new FrameLayout(getContext());
        mButtonContainer.setLayoutParams(params);

        LayoutInflater.from(getContext())
                .inflate(R.layout.fuji_template_swipe_button_left, mButtonContainer);
        // Right swipe
        mLeftButton = mButtonContainer.findViewById(R.id.left_button);
        mLeftButton.setBackground(leftButtonBackground);
        mLeftButtonText = mButtonContainer.findViewById(R.id.left_button_text);
        // A missing text attribute shows an empty label.
        mLeftButtonText.setText(leftButtonText == null ? "" : leftButtonText);
        mLeftButtonText.setCompoundDrawablesWithIntrinsicBounds(leftButtonIcon, null, null, null);
        mLeftButtonText.setTextAppearance(leftTextAppearance);
        mLeftButtonText.setTextColor(leftTextColor);

        // Left swipe
        LayoutInflater.from(getContext())
                .inflate(R.layout.fuji_template_swipe_button_right, mButtonContainer);
        mRightButton = mButtonContainer.findViewById(R.id.right_button);
        mRightButton.setBackground(rightButtonBackground);
        mRightButtonText = mButtonContainer.findViewById(R.id.right_button_text);
        mRightButtonText.setText(rightButtonText == null ? "" : rightButtonText);
        mRightButtonText.setCompoundDrawablesWithIntrinsicBounds(rightButtonIcon, null, null, null);
        mRightButtonText.setTextAppearance(rightTextAppearance);
        mRightButtonText.setTextColor(rightTextColor);

        // Add container into view, behind all other views for this item
        addView(mButtonContainer, 0);
    }

    /**
     * This function will update the layout for our views.
     * Resposible for slide views out when content is swiped
     */
    private void updateButtonLayout() {
        // The container spans from one button width left of the content to one button width right
        // of it, so each button sits just outside a content edge. Example: content 0..1000 with
        // 200 px buttons gives a container of -200..1200.
        int left = mContent.getLeft() - mLeftButton.getWidth();
        int top = mContent.getTop();
        int right = mContent.getRight() + mRightButton.getWidth();
        int bottom = mContent.getBottom();
        mButtonContainer.layout(left, top, right, bottom);
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Both the content and the button container can be dragged.
            return (child == mContent || child == mButtonContainer);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal drags on either child as
            // capturable.
            return mContent.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // While the content rests at 0, drags slower than the stickiness velocity are pinned
            // there, so small sideways drift does not move the row. With no tracker yet there is
            // no velocity, so nothing is pinned.
            if (child.getLeft() == 0 && mVelocityTracker != null &&
                    Math.abs(mVelocityTracker.getXVelocity()) < mStickinessVelocityThreshold) {
                return 0;
            }

            // leftBound is the largest and rightBound the smallest allowed left edge. A disabled
            // side keeps its bound at 0, so the content can't move that way.
            int leftBound = 0;
            int rightBound = 0;
            int newLeft = left;
            if (child == mContent) {
                if (mLeftSwipeEnabled) {
                    leftBound = mContent.getWidth();
                }
                if (mRightSwipeEnabled) {
                    rightBound = -mContent.getWidth();
                }
            } else if (child == mButtonContainer) {
                int width = 0;
                if (!mLeftSwipeEnabled) {
                    width = -mContent.getWidth();
                }
                // Right swipe
                leftBound = width;

                // Left swipe
                width = 0;
                if (mRightSwipeEnabled) {
                    width = mLeftButton.getWidth() * 2;
                } else {
                    width = mContent.getWidth();
                }
                rightBound = -width;
            }

            if (left > leftBound) {
                newLeft = leftBound;
            } else if (left < rightBound) {
                newLeft = rightBound;
            }
            return newLeft;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView == mButtonContainer) {
                // Keep the content attached to the dragged button container.
                int contentWidth = mContent.getWidth();
                // Setting left and right together keeps the content's width while it follows the
                // container.
                mContent.setLeft(mButtonContainer.getLeft() + mLeftButton.getWidth());
                mContent.setRight(mContent.getLeft() + contentWidth);
            }
            updateButtonLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (mSwiping && mSwipeListener != null) {
                mSwipeListener.onSwipeEnded();
            }
            mSwiping = false;

            // Past an open threshold, the row stays half open if it was released inside the
            // trigger range at a low velocity; otherwise the side's action is triggered.
            // Then lastly, if all else fails, we are closing this swipe view back.
            if (mContent.getLeft() >= mLeftOpenThreshold && xvel >= 0) {
                // Example: left button 200, extra threshold 40: a slow release at 130 settles half
                // open at 100; a release at 150 or faster than the action velocity triggers the
                // action.
                if (mContent.getLeft() <= mLeftButton.getWidth() / 2 + mLeftExtraThreshold
                        && !(xvel > mActionVelocityThreshold)) {
                    smoothSlideTo(mLeftButton.getWidth() / 2);
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeHalfOpened(SwipeLayout.this);
                    }
                } else {
                    // Without snapback the row slides fully open; with it, only a fast fling
                    // slides open and is then closed again.
                    if (!mLeftSnapback) {
                        smoothSlideTo(mContent.getWidth());
                    } else if (xvel > mSnapVelocityThreshold) {
                        // computeScroll reads this flag after the slide settles and then slides
                        // the content back to 0.
                        mPendingClose = true;
                        smoothSlideTo(mContent.getWidth());
                    } else {
                        smoothSlideTo(0);
                    }

                    if (mSwipeListener != null) {
                        mSwipeListener.onLeftActionTriggered();
                    }
                }
            } else if (mContent.getLeft() >= 0 && xvel < 0) {
                smoothSlideTo(0);
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeHalfOpened(null);
                }
            } else if (mContent.getLeft() < -mRightOpenThreshold && xvel <= 0) {
                // Mirror of the left side. Example: button 200, extra 40: a slow release at -130
                // settles at -100.
                if (mContent.getLeft() >= -mRightButton.getWidth() / 2 - mRightExtraThreshold
                        && !(Math.abs(xvel) > mActionVelocityThreshold)) {
                    smoothSlideTo(-mRightButton.getWidth() / 2);
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeHalfOpened(SwipeLayout.this);
                    }
                } else {
                    // Without snapback the row slides fully open; with it, only a fast fling
                    // slides open and is then closed again.
                    if (!mRightSnapback) {
                        smoothSlideTo(-mContent.getWidth());
                    } else if (Math.abs(xvel) > mSnapVelocityThreshold) {
                        mPendingClose = true;
                        smoothSlideTo(-mContent.getWidth());
                    } else {
                        smoothSlideTo(0);
                    }

                    if (mSwipeListener != null) {
                        mSwipeListener.onRightActionTriggered();
                    }
                }
            } else {
                smoothSlideTo(0);
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeHalfOpened(null);
                }
            }
        }
    };

    /**
     * This is a wrapper function around {@link #mDragHelper} to prevent null pointers and only marks
     * the buttons as shown when a slide has started.
     *
     * @param slideTo The location to slide to.
     */
    private void smoothSlideTo(int slideTo) {
        // smoothSlideViewTo returns false when the content is already at the target. In that case
        // the buttons are not marked shown and no frame is requested.
        if (mDragHelper != null && mDragHelper.smoothSlideViewTo(mContent, slideTo, 0)) {
            mButtonsHidden = false;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // The result of the gesture detector is ignored in onTouchEvent, so the return values here
        // do not steer event handling.
        @Override
        public boolean onDown(MotionEvent event) {
            if (mSwipeListener != null) {
                // Close any currently open view
                SwipeLayout halfOpenSwipe = mSwipeListener.getHalfOpenSwipe();
                // Uses the overridden equals, which compares state and child references, not
                // identity.
                if (halfOpenSwipe != null && !halfOpenSwipe.equals(SwipeLayout.this)) {
                    halfOpenSwipe.smoothSlideTo(0);
                }
                mSwipeListener.onItemDown();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (mSwipeListener != null && mLongPressEnabled) {
                showRippleEffect(event.getX(), event.getY());
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Runs 150 ms later on the content's message queue and reads the listener field at
                // that time.
                mContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This delay will allow some visual time for the ripple effect to actually finish
                        if (mSwipeListener != null) {
                            mSwipeListener.onItemLongClick();
                        }
                    }
                }, 150);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (mSwipeListener != null && mTapEnabled) {
                // A tap left of the content's left edge hits the exposed left button; a tap at or
                // past its right edge hits the right button.
                if (event.getX() < mContent.getLeft()) {
                    if (!mLeftSnapback) {
                        smoothSlideTo(mContent.getWidth());
                    } else {
                        smoothSlideTo(0);
                    }

                    mSwipeListener.onLeftActionTriggered();
                } else if (event.getX() >= mContent.getRight()) {
                    if (!mRightSnapback) {
                        smoothSlideTo(-mContent.getWidth());
                    } else {
                        smoothSlideTo(0);
                    }
                    mSwipeListener.onRightActionTriggered();
                } else if (!isOpen()) {
                    for (ClickView clickView : mClickViews) {
                        if (clickView.view.isEnabled() &&
                                clickView.view.getVisibility() == View.VISIBLE &&
                                isTouchInClickView(clickView.view, clickView.slop, (int) event.getX(), (int) event.getY())) {
                            clickView.view.performClick();
                            return true;
                        }
                    }
                    showRippleEffect(event.getX(), event.getY());
                    mSwipeListener.onItemClick(event.getX(), event.getY());
                }
            }
            return false;
        }
    };

    /**
     * Two layouts are equal when their flags and their content, container, helper, tracker and
     * button references match.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        SwipeLayout that = (SwipeLayout) object;

        if (mLeftSnapback != that.mLeftSnapback) {
            return false;
        }
        if (mRightSnapback != that.mRightSnapback) {
            return false;
        }
        if (mPendingClose != that.mPendingClose) {
            return false;
        }
        if (mSwiping != that.mSwiping) {
            return false;
        }
        if (mButtonsHidden != that.mButtonsHidden) {
            return false;
        }
        if (mLeftSwipeEnabled != that.mLeftSwipeEnabled) {
            return false;
        }
        if (mRightSwipeEnabled != that.mRightSwipeEnabled) {
            return false;
        }
        if (mContent != null ? !mContent.equals(that.mContent) : that.mContent != null) {
            return false;
        }
        if (mButtonContainer != null ? !mButtonContainer.equals(that.mButtonContainer) : that.mButtonContainer != null) {
            return false;
        }
        if (mDragHelper != null ? !mDragHelper.equals(that.mDragHelper) : that.mDragHelper != null) {
            return false;
        }
        if (mVelocityTracker != null ? !mVelocityTracker.equals(that.mVelocityTracker) : that.mVelocityTracker != null) {
            return false;
        }
        if (mLeftButton != null ? !mLeftButton.equals(that.mLeftButton) : that.mLeftButton != null) {
            return false;
        }
        return mRightButton != null ? mRightButton.equals(that.mRightButton) : that.mRightButton == null;
    }

    @Override
    public int hashCode() {
        // Mixes the fields used by equals, so layouts that are equal get the same hash.
        int result = mContent != null ? mContent.hashCode() : 0;
        result = 31 * result + (mButtonContainer != null ? mButtonContainer.hashCode() : 0);
        result = 31 * result + (mDragHelper != null ? mDragHelper.hashCode() : 0);
        result = 31 * result + (mVelocityTracker != null ? mVelocityTracker.hashCode() : 0);
        result = 31 * result + (mLeftButton != null ? mLeftButton.hashCode() : 0);
        result = 31 * result + (mLeftSnapback ? 1 : 0);
        result = 31 * result + (mRightButton != null ? mRightButton.hashCode() : 0);
        result = 31 * result + (mLeftSnapback ? 1 : 0);
        result = 31 * result + (mRightButton != null ? mRightButton.hashCode() : 0);
        result = 31 * result + (mRightSnapback ? 1 : 0);
        result = 31 * result + (mPendingClose ? 1 : 0);
        result = 31 * result + (mSwiping ? 1 : 0);
        result = 31 * result + (mButtonsHidden ? 1 : 0);
        result = 31 * result + (mLeftSwipeEnabled ? 1 : 0);
        result = 31 * result + (mRightSwipeEnabled ? 1 : 0);
        return result;
    }

    /**
     * Enables or disables a left swipe.
     */
    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
    }

    /**
     * Enables or disables a right swipe.
     */
    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    /**
     * Enables a left and right swipe.
     */
    public void setSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
        mRightSwipeEnabled = enabled;
    }

    /**
     * Enables or disables the left swipe action snapping back (instead of closing the swipe row).
     */
    public void setLeftSwipeSnapback(boolean snapback) {
        mLeftSnapback = snapback;
    }

    /**
     * Enables or disables the right swipe action snapping back (instead of closing the swipe row).
     */
    public void setRightSwipeSnapback(boolean snapback) {
        mRightSnapback = snapback;
    }

    /**
     * Adds a view to the array of clickable views for this view. If this view is clicked,
     * the view's performClick() function will be called.
     *
     * @param clickView The view that should be tested for a click
     */
    public void addClickView(ClickView clickView) {
        mClickViews.add(clickView);
    }

    /**
     * Enables tapping on the main content.
     */
    public void setTapEnabled(boolean tapEnabled) {
        mTapEnabled = tapEnabled;
    }

    /**
     * Enables long pressing the main content.
     */
    public void setLongPressEnabled(boolean longPressEnabled) {
        mLongPressEnabled = longPressEnabled;
    }

    /**
     * Every touch is taken from the children, so their clicks only happen through the registered
     * click views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        if (mLeftSwipeEnabled || mRightSwipeEnabled) {
            int action = MotionEventCompat.getActionMasked(event);
            final int pointerIndex = MotionEventCompat.getActionIndex(event);
            final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

            // The drag helper and tracker are fed only on a down or for a pointer the helper
            // already tracks. This keeps stray pointers out of the drag.
            if (action == MotionEvent.ACTION_DOWN ||
                    action == MotionEvent.ACTION_POINTER_DOWN
                    || mDragHelper.isPointerDown(pointerId)) {
                mDragHelper.processTouchEvent(event);

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(event);
                // 1000 gives velocities in pixels per second, the unit of the velocity thresholds.
                mVelocityTracker.computeCurrentVelocity(1000);
            }
        }

        // getAction() is not masked here, so pointer actions carrying an index fall through to the
        // final return true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchOrigin.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Attaching and settling closed hide the container, so it is shown again on the
                // first move.
                if (mButtonContainer.getVisibility() != VISIBLE) {
                    mButtonContainer.setVisibility(VISIBLE);
                }

                // Determine what angle we are moving at. If its vertical, defer to the parent for handling this. If it
                // is horizontal, then we want to own it -- up until the point we reach the edge where we start scrolling
                // vertically again.
                float deltaX = Math.abs(event.getX() - mTouchOrigin.x);
                float deltaY = Math.abs(event.getY() - mTouchOrigin.y);
                // Example: deltaX 30 and deltaY 40 give a distance of 50.
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                if (distance < mMinDistanceForAngle) {
                    // If we haven't moved far enough away from the origin to get an angle, take no action
                    return false;
                }

                // Both deltas are absolute, so the angle lies in 0..90. Example: 40 across and 20
                // down is about 26.6 degrees and counts as horizontal; 30 across and 40 down is
                // about 53 degrees and counts as vertical.
                float angle = (float) (Math.atan2(deltaY, deltaX) * (180.0f / Math.PI));
                return handleScrollAngle(angle);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the intercept lock taken in handleScrollAngle so the parent can scroll on
                // the next gesture.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }

                if (mVelocityTracker != null) {
                    // The tracker is recycled at the end of each gesture, and a new one is
                    // obtained on the next down.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                return false;
        }

        return true;
    }

    /**
     * This function will handle any swiping/interactions based on the angle the touch was made at.
     * If the angle was beyond the 30 degree mark then ask the parent to intercept further touch events.
     * Intercepting the event will further send along scrolling motions to any scroll views it is a part of.
     */
    private boolean handleScrollAngle(float angle) {
        if (angle < 30 && angle > -30) {
            // Horizontal, take ownership
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }

            // onSwipeStarted fires once per gesture; onViewReleased clears mSwiping.
            if (!mSwiping && mSwipeListener != null) {
                mSwipeListener.onSwipeStarted();
            }
            mSwiping = true;
            return true;
        } else {
            // Vertical, defer to parent for handling
            return false;
        }
    }

    /**
     * Attempt to remove the swipe listener from this view, if it exists.
     */
    public void removeSwipeListener() {
        mSwipeListener = null;
    }

    /**
     * Sets a swipe listener to be notified of when swiping, long pressing, or tapping events happen.
     */
    public void setSwipeListener(ISwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    /**
     * This function will do the processing for computing the view scrolling properly.
     */
    @Override
    public void computeScroll() {
        // Order: keep settling while the helper moves; once it stops, run any pending close; after
        // that, hide the buttons when the row has settled closed.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mPendingClose) {
            mPendingClose = false;
            smoothSlideTo(0);
        } else if (!mButtonsHidden && !isOpen()) {
            mButtonsHidden = true;
            if (mButtonContainer.getVisibility() != GONE) {
                mButtonContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Called when this item has been attached to a Window. Picks up the content's ripple, creates the gesture
     * detector and drag helper, and hides the buttons.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ripple is read again at every attach, since the content background may have changed.
        mRipple = (mContent.getBackground() instanceof RippleDrawable) ?
                (RippleDrawable) mContent.getBackground() : null;
        // The gesture detector is kept across reattaches, while a new drag helper is made on each
        // attach.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), gestureListener);
        }

        mButtonContainer.setVisibility(GONE);

        mDragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    /**
     * Called when the XML view has finished inflation. Besides the button container, exactly one child must
     * have been added via XML, otherwise an exception will be thrown.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The count includes the button container added at index 0 in the constructor, so exactly
        // one XML child is allowed, and it sits at index 1.
        if (getChildCount() != 2) {
            throw new IllegalStateException("You can only add one child to this view via XML.");
        } else {
            // The child after the button container is the content
            mContent = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the container around the content's current bounds before the standard layout pass
        // runs.
        updateButtonLayout();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The second pass caps the height at the content's measured height, so the match-parent
        // button container can't make the row taller. Example: content measured at 72 px gives
        // AT_MOST 72.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent.getMeasuredHeight() > 0) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    /**
     * Close a currently opened swipe row.
     */
    public void close() {
        smoothSlideTo(0);
    }

    /**
     * Takes the left button text and converts it to a @link{CharSequence}
     */
    public void setLeftButtonText(String text) {
        mLeftButtonText.setText(text);
    }

    /**
     * Takes the left button image drawable and converts it for use as an compound drawable in the left button text. View
     * must use a valid @link{TextView} for this to work.
     */
    public void setLeftButtonDrawable(Drawable imageDrawable) {
        mLeftButtonText.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
    }

    /**
     * Takes the left row background drawable and converts it for use as an background of the left button.
     */
    public void setLeftButtonBackgroundDrawable(Drawable backgroundDrawable) {
        mLeftButton.setBackground(backgroundDrawable);
    }

    /**
     * Takes the right button text and converts it to a @link{CharSequence}
     */
    public void setRightButtonText(String text) {
        mRightButtonText.setText(text);
    }

    /**
     * Takes the right button image drawable and converts it for use as an compound drawable in the right button text. View
     * must use a valid @link{TextView} for this to work.
     */
    public void setRightButtonDrawable(Drawable imageDrawable) {
        mRightButtonText.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
    }

    /**
     * Takes the right row background drawable and converts it for use as an background of the right button.
     */
    public void setRightButtonBackgroundDrawable(Drawable backgroundDrawable) {
        mRightButton.setBackground(backgroundDrawable);
    }

    /**
     * Enables or disables the left text button for accessibility.
     */
    public void enableLeftButtonTextForAccessibility(boolean enable) {
        mLeftButtonText.setImportantForAccessibility(enable
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Enables or disables the right text button for accessibility.
     */
    public void enableRightButtonTextForAccessibility(boolean enable) {
        mRightButtonText.setImportantForAccessibility(enable
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Triggers a peek right animation to allow users to have a swipe discovery experience.
     *
     * @param swipeEndedListener Listener to be notified once the peek animation has ended
     * @param slideTo            Distance in pixels to slide
     * @param duration           Duration to wait before sliding item back into place (hold)
     * @param delay              Duration to wait after sliding back before notifying the listener
     */
    public void showLeftPeekAnimation(@Nullable IPeekSwipeListener swipeEndedListener, @IntRange(from = 0L) final int slideTo, @IntRange(from = 0L) final int duration, @IntRange(from = 0L) int delay) {
        if (mButtonContainer.getVisibility() != VISIBLE) {
            mButtonContainer.setVisibility(VISIBLE);
        }

        // Moves the content right by slideTo, back to 0 after duration, then notifies the listener
        // after delay. A null listener gets no callback.
        smoothSlideTo(slideTo);

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                SwipeLayout.this.smoothSlideTo(0);
                if (swipeEndedListener != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeEndedListener.onPeekEnded();
                        }
                    }, delay);
                }
            }
        }, duration);
    }

    /**
     * Triggers a peek left animation to allow users to have a swipe discovery experience.
     *
     * @param swipeEndedListener Listener to be notified once the peek animation has ended
     * @param slideTo            Distance in pixels to slide
     * @param duration           Duration to wait before sliding item back into place (hold)
     * @param delay              Duration to wait after sliding back before notifying the listener
     */
    public void showRightPeekAnimation(@Nullable IPeekSwipeListener swipeEndedListener, @IntRange(from = 0L) final int slideTo, @IntRange(from = 0L) final int duration, @IntRange(from = 0L) int delay) {
        if (mButtonContainer.getVisibility() != VISIBLE) {
            mButtonContainer.setVisibility(VISIBLE);
        }
        // Moves the content left by slideTo; the timing matches the left peek.
        smoothSlideTo(-slideTo);

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                SwipeLayout.this.smoothSlideTo(0);
                if (swipeEndedListener != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeEndedListener.onPeekEnded();
                        }
                    }, delay);
                }
            }
        }, duration);
    }

    /**
     * Triggers a peek to one side by a third of the left button's width, then to the other side by half of it.
     *
     * @param duration     Duration to wait before the second slide
     * @param firstSwipeUp True if the content should first move right, false for left
     */
    public void showRightThenLeftPeekAnimation(@IntRange(from = 0L) int duration, boolean firstSwipeUp) {
        if (mButtonContainer.getVisibility() != VISIBLE) {
            mButtonContainer.setVisibility(VISIBLE);
        }

        int multiplier;

        if (firstSwipeUp) {
            multiplier = -1;
        } else {
            multiplier = 1;
        }

        // Posted so the button width has been measured when the first slide runs.
        post(new Runnable() {
            @Override
            public void run() {
                // Integer division happens before the multiply. Example: button 200 and
                // firstSwipeUp true: the content first goes to 66, then after duration to -100.
                SwipeLayout.this.smoothSlideTo(-mLeftButton.getWidth() / 3 * multiplier);
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                SwipeLayout.this.smoothSlideTo(mLeftButton.getWidth() / 2 * multiplier);
            }
        }, duration);
    }

    /**
     * Returns true if the view is currently revealing one of the panes (left or right) either by being swiped open or clicked open.
     */
    public boolean isOpen() {
        // Any nonzero offset counts as open, including a slide that is still settling.
        return mContent.getLeft() != 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showRippleEffect(float x, float y) {
        if (mContent != null) {
            mRipple = (mContent.getBackground() instanceof RippleDrawable) ? (RippleDrawable) mContent.getBackground() : null;
            if (mRipple != null) {
                mContent.drawableHotspotChanged(x, y);
                // Sets the ripple to enabled and pressed at the tap point, then clears the state
                // after 100 ms if the content is still attached.
                final int[] state = {android.R.attr.state_enabled, android.R.attr.state_pressed};
                mRipple.setState(state);
                mContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContent.isAttachedToWindow() && mRipple != null) {
                            mRipple.setState(new int[0]);
                        }
                    }
                }, 100);
            }
        }
    }

    public int getState() {
        // Returns the drag helper's state constant: idle, dragging or settling. Valid only after
        // attach creates the helper.
        return mDragHelper.getViewDragState();
    }
}
