/*
 * Stacks a bottom-aligned button container beneath a single content child and uses a
 * ViewDragHelper to let the user drag that content upward, revealing the button. Touches reach the
 * drag helper from onInterceptTouchEvent, releases snap the content fully open or back to zero by
 * distance and velocity, and computeScroll drives the settling and hides the button once the
 * content is back at rest. The content's first child must be a WebView, and a drag starts only
 * once that WebView is scrolled to its end. A tap below the shifted content is reported to the
 * button listener.
 */
package com.yahoo.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.yahoo.mobile.client.android.fuji.R;

/**
 * Uses a ViewDragHelper to create a expandable behavior where swiping up from the bottom of the SwipeLayout
 * a button will expand to show.
 *
 */
public class VerticalSwipeLayout extends FrameLayout {
    public interface IButtonClickListener {
        void onClick();
    }

    /**
     * Null until setButtonIconDrawable runs; it is started when a move reveals the button and
     * stopped by slideClosed.
     */
    @Nullable
    private AnimationDrawable iconAnimation;
    private ViewGroup buttonContainer;
    private ViewDragHelper dragHelper;
    private VerticalSwipeRelativeLayout swipeContent;
    /**
     * Cleared when a slide starts and set again in computeScroll after the content settles at
     * zero, so the button is hidden once per close.
     */
    private boolean isCollapsed = true;
    private IButtonClickListener buttonClickListener;
    private GestureDetector gestureDetector;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The content may rise by at most the button container's height.
            final int topBound = -buttonContainer.getHeight();

            final WebView firstChild = (WebView) swipeContent.getChildAt(0);

            // While shifted, a WebView with negative scroll pins the content back at zero.
            if (isSwiped() && firstChild.getScrollY() < 0 &&
                    firstChild.getScrollY() < buttonContainer.getHeight()) {
                return 0;
            } else if (!isSwiped() && ((firstChild.getScrollY()
                    + firstChild.getMeasuredHeight()) < (firstChild.getContentHeight() * firstChild.getScale()))) {
                // Before any shift, the base Callback returns 0 while the WebView still has
                // content below its visible bottom; e.g. scrollY 900 plus height 800 is under a
                // scaled content height of 2000, so the content stays put.
                return super.clampViewPositionVertical(child, top, dy);
            } else if (top < topBound) {
                return topBound;
            } else {
                // Otherwise top is kept within minus the button height and 0.
                return (top > 0) ? 0 : top;
            }
        }

        @Override public int getViewVerticalDragRange(View child) {
            return swipeContent.getHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // How far the content's bottom sits above the button's bottom, i.e. how much button
            // shows; with a 100 px button dragged up 50, an upward fling (threshold 40) opens it,
            // while a slow or downward release (threshold 60) closes it.
            final int bottomOfDragView = buttonContainer.getBottom() - swipeContent.getBottom();

            // Releasing with the content at rest does nothing.
            if (isSwiped()) {
                if ((yvel < 0 && bottomOfDragView >= buttonContainer.getHeight() * 0.4)
                    || (yvel >= 0 && bottomOfDragView >= buttonContainer.getHeight() * 0.6)) {
                    slideOpen();
                } else if((yvel < 0 && bottomOfDragView < buttonContainer.getHeight() * 0.4)
                    || (yvel >= 0 && bottomOfDragView < buttonContainer.getHeight() * 0.6)) {
                    slideClosed();
                }
            }
        }

        @Override
        public boolean tryCaptureView(View child, int i) {
            if (child == swipeContent || child == buttonContainer) {
                return true;
            } else {
                return false;
            }
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    // Only taps landing below the content's bottom edge, on the uncovered button,
                    // count.
                    if (isSwiped() && e.getY() > swipeContent.getBottom()) {
                        if (buttonClickListener != null) {
                            buttonClickListener.onClick();
                        }
                    }

                    return false;
                }
            };

    public VerticalSwipeLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeLayout(Context context, AttributeSet attrs) {
        // Every constructor ends here, so the gesture detector and the button container always exist.
        super(context, attrs);

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        initButton();
    }

    private void slideClosed() {
        smoothSlideTo(0);
        if (iconAnimation != null) {
            iconAnimation.stop();
        }
    }

    private void initButton() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        buttonContainer = new FrameLayout(getContext());
        buttonContainer.setLayoutParams(layoutParams);

        LayoutInflater.from(getContext()).inflate(R.layout.fuji_template_swipe_button_bottom,
            buttonContainer);

        // Index 0 places the button beneath the content, which onAttachedToWindow expects at index
        // 1.
        addView(buttonContainer, 0);
    }

    private boolean isSwiped() {
        // Any nonzero top, whether from a drag or a slide, counts as swiped.
        return swipeContent.getTop() != 0;
    }

    public void setButtonClickListener(IButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * <p>
     * Sets the swipe button background color.
     * </p>
     *
     * @param color the color value.
     */
    public void setButtonBackgroundColor(@ColorInt int color) {
        buttonContainer.setBackgroundColor(color);
    }

    /**
     * <p>
     * Set button icon drawable. The drawable is used as the icon's background and must be
     * an animation drawable.
     * </p>
     *
     * @param drawable Drawable resource to use.
     */
    public void setButtonIconDrawable(@DrawableRes int drawable) {
        ImageView buttonIcon = (ImageView) buttonContainer.findViewById(R.id.bottom_button_icon);
        buttonIcon.setBackgroundResource(drawable);

        // The cast throws ClassCastException unless the resource yields an AnimationDrawable.
        iconAnimation = (AnimationDrawable) buttonIcon.getBackground();
    }

    public void setButtonText(@NonNull String buttonText) {
        TextView buttonTextView = (TextView) buttonContainer.findViewById(R.id.bottom_button_text);
        buttonTextView.setText(buttonText);
    }

    public void setButtonTextColor(@ColorInt int color) {
        TextView buttonTextView = (TextView) buttonContainer.findViewById(R.id.bottom_button_text);
        buttonTextView.setTextColor(color);
    }

    private void slideOpen() {
        smoothSlideTo(-buttonContainer.getHeight());
    }

    private void smoothSlideTo(int yOffset) {
        final boolean settleCapturedViewAt =
            dragHelper.smoothSlideViewTo(swipeContent, 0, yOffset);

        // smoothSlideViewTo returns false when the content already sits at the target, and then
        // nothing changes; otherwise computeScroll keeps the settling going each frame.
        if (settleCapturedViewAt) {
            isCollapsed = false;
            dragHelper.continueSettling(true);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (!isCollapsed && !isSwiped()) {
            isCollapsed = true;

            if (buttonContainer.getVisibility() != View.GONE) {
                buttonContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The two children must be the button container added in the constructor and exactly one
        // XML child, a VerticalSwipeRelativeLayout.
        if (getChildCount() != 2) {
            throw new IllegalStateException("You can only add one child to this view via XML.");
        } else {
            swipeContent = (VerticalSwipeRelativeLayout) getChildAt(1);

            buttonContainer.setVisibility(View.GONE);

            // dragHelper exists only from here on, so touch handling and slides need the view to
            // be attached first.
            dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        final int pointerId;
        pointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));

        // Down events start tracking; other events reach the helper only for pointers it already
        // holds.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEventCompat.ACTION_POINTER_DOWN
                || dragHelper.isPointerDown(pointerId)) {
            dragHelper.processTouchEvent(ev);
        }

        // Any move reveals the button and starts its icon animation, even before the content has
        // actually moved.
        if (action == MotionEvent.ACTION_MOVE) {
            if (buttonContainer.getVisibility() != View.VISIBLE) {
                buttonContainer.setVisibility(View.VISIBLE);
                if (iconAnimation != null) {
                    iconAnimation.start();
                }
            }
        }

        // Intercepts only while settling, so during drags the children still get the events that
        // the helper also processed.
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
    }

    /**
     * <p>
     * Passes the event to the gesture detector, which handles taps on the button.
     * </p>
     *
     * @param event the touch event to be processed
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming, which the detector needs to
        // recognise a tap.
        return true;
    }
}
