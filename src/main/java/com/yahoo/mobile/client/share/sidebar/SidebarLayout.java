/*
 * Hosts a left menu (the first inflated child), an optional right menu added at runtime, and a
 * content frame that takes every other inflated child. Menus are uncovered by shifting the content
 * frame sideways with offsetLeftAndRight, not by drawing a panel over it. A LayoutDelegate, chosen
 * once in the constructor for left-to-right or right-to-left, owns the geometry: positions from
 * updatePositions, drag bounds, bezel hit tests and settling rules. Touches go through
 * onInterceptTouchEvent, which decides when a horizontal drag starts, then onTouchEvent, which
 * drags and on release settles by fling speed or by position. A Scroller then animates frame by
 * frame through computeScroll until settleContent turns the final offset into menuState, which
 * measuring, layout, touch handling and saved state all read.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.Analytics.Dest;
import com.yahoo.mobile.client.share.sidebar.util.SidebarUtil;

import java.util.Locale;

/**
 * A Swipeable, non-overlapping sidebar
 */
public class SidebarLayout extends ViewGroup implements SidebarInterface {

    /**
     * An interface that a user of this class can implement to be aware of when the sidebar is
     * opened.
     */
    public interface OnOpenedListener { }

    /**
     * An interface that a user of this class can implement to be aware of when the sidebar is
     * closed.
     */
    public interface OnClosedListener { }

    /**
     * Default for the sidebarWidthMode attribute that the constructor reads into menuWidthMode.
     */
    private static final int WIDTH_MODE_GLOBAL = 0;

    /**
     * In full-screen mode a drag may start anywhere over the content.
     */
    private static final int SWIPE_MODE_FULLSCREEN = 0;

    /**
     * In bezel mode a drag may start only within bezelWidth of a content edge, unless a menu is
     * already fully open (see isTouchInBezel).
     */
    private static final int SWIPE_MODE_BEZEL = 1;

    /**
     * Compared with the side argument of closeSidebarOnSide and setMenuOpened.
     */
    private static final int LEFT = Gravity.LEFT;

    private static final int RIGHT = Gravity.RIGHT;

    /**
     * Content sits at closedPosition; updateMenuState hides both menus in this state.
     */
    private static final int STATE_CLOSED = 0;

    /**
     * Content sits at revealPosition and onMeasure narrows it by 50dp so only a strip of the left
     * menu shows.
     */
    private static final int STATE_PARTIAL_OPEN = 1;

    /**
     * Left menu open; updateMenuState also assigns this to any offset that matches no other known
     * position.
     */
    private static final int STATE_OPEN = 2;

    /**
     * Transitional state left from STATE_PARTIAL_OPEN; onLayout still places the content at
     * revealPosition, but onMeasure gives it full width again.
     */
    private static final int STATE_SETTLING = 3;

    private static final int STATE_RIGHT_OPEN = 4;

    /**
     * Milliseconds to wait before animating after hiding the soft keyboard, because
     * hideSoftInputFromWindow does not hide it synchronously.
     */
    private static final int DELAY_SETTLE_OPEN = 250;

    // close policies
    private static final int NONE = 0;

    /**
     * Forces partialOpenEnabled on in the constructor.
     */
    private static final int CLOSE_REVEAL_ONLY = 2;

    /**
     * Blocks opening and closing, keeps the content pinned at revealPosition and makes
     * onTouchEvent ignore input.
     */
    private static final int CLOSE_ALL = 3;

    /**
     * Reads partialOpenEnabled from the layout attribute instead of forcing it.
     */
    private static final int CLOSE_CUSTOM = 4;

    /** Sub-classes of @link{LayoutDelegate} will use their implementation to layout
     * appropriately.
     */
    private LayoutDelegate layoutDelegate;

    /** Used for animation when the state is any STATE_XX besides STATE_CLOSED */
    private Scroller openScroller;

    /** Used for animation when the state is STATE_CLOSED */
    private Scroller closeScroller;

    /**
     * Points at openScroller or closeScroller; each open or close assigns it before
     * smoothScrollTo, so continueScroll always reads the animation that is running.
     */
    private Scroller activeScroller;

    /**
     * Container for the contentView that is linked to the sidebar. All subviews
     * in the xml file must go in contentView.
     */
    private ContentFrameLayout contentView;

    /**
     * Set in onFinishInflate to the last ViewGroup among the children moved into contentView.
     */
    private ViewGroup childGroup;

    /**
     * The view that slides in when user opens the sidebar.
     */
    private View leftMenuView;

    /**
     * Null until setRightMenuView is called; every use checks for null first.
     */
    private View rightMenuView;

    /**
     * Receives onDrawerClosed (always with leftMenuView) and onDrawerOpened for the right menu
     * from updateMenuState.
     */
    private SidebarDrawerLayout.DrawerListenerDecorator drawerListenerDecorator;

    private OnOpenedListener openedListener;

    private OnClosedListener closedListener;

    /**
     * Read from the sidebarWidthMode attribute.
     */
    private int menuWidthMode = WIDTH_MODE_GLOBAL;

    /** The width of the sidebar menu, in pixel. */
    private int menuWidth = 0;

    /**
     * Lower bound of the dragged content edge for dragContentBy; set by updateScrollBounds when a
     * drag starts and reset to unbounded by resetTouchState and onSizeChanged.
     */
    private int scrollMin = Integer.MIN_VALUE;

    /**
     * Upper bound matching scrollMin.
     */
    private int scrollMax = Integer.MAX_VALUE;

    /**
     * When true, the opposite content edge also counts as a bezel and allowsDragBy checks each
     * state separately.
     */
    private boolean rightMenuEnabled = false;

    /**
     * One of SWIPE_MODE_FULLSCREEN or SWIPE_MODE_BEZEL.
     */
    private int swipeMode = SWIPE_MODE_FULLSCREEN;

    /**
     * The width of the bezel region that will respond to swipe gestures, in
     * pixel.
     */
    private int bezelWidth = 40;

    /**
     * Tracks if swiping is enabled.
     */
    private boolean swipeEnabled = true;

    /**
     * Keeps track of the last touched horizontal position. Used only if swipe
     * is enabled.
     */
    private float touchX;

    /**
     * Keeps track of the last touched vertical position. Used only if swipe
     * is enabled.
     */
    private float touchY;

    /**
     * Keeps track if we are dragging the sidebar if swipe is enabled.
     */
    private boolean dragging = false;

    /**
     * Set once vertical movement passes touch slop before a horizontal drag starts;
     * onInterceptTouchEvent then leaves the rest of the gesture to the children.
     */
    private boolean verticalDrag = false;

    /** The duration of the sidebar animation */
    private int animationDuration = 250;

    /**
     * These hold pixels, not dp: 80dp and 20dp converted in updatePositions and mirrored from
     * screenWidth in right-to-left layout; together they bound the snap zone.
     */
    int farEdgeDp;
    int nearEdgeDp;

    /** The duration of the snapping animation, as used by @link{partialOpenEnabled} */
    int snapDuration = 100;

    /**
     * If we should automatically reveal the sidebar part-way when user releases
     * his drag, in the event where the drag position is in a region defined
     * by @link{nearEdgeDp} and @link{farEdgeDp}.
     */
    boolean partialOpenEnabled = false;

    /**
     * A policy that approves, denies or modifies behaviours on certain conditions.
     */
    int closePolicy;

    /**
     * Pixel offset for STATE_PARTIAL_OPEN and CLOSE_ALL: 50dp from the closed edge, mirrored from
     * screenWidth in right-to-left layout.
     */
    int revealPosition;

    /**
     * Horizontal span of the right menu; settleOnRelease compares the content edge with its
     * midpoint.
     */
    private int rightMenuStart;

    /**
     * End of the right menu span.
     */
    private int rightMenuEnd;

    /**
     * Position of the tracked content edge when closed: the left edge in left-to-right layout, the
     * right edge in right-to-left layout.
     */
    private int closedPosition;

    /**
     * Tracked content edge position with the left menu fully open.
     */
    private int leftOpenPosition;

    /**
     * Tracked content edge position with the right menu fully open.
     */
    private int rightOpenPosition;

    /**
     * True while an animation started by smoothScrollTo runs; continueScroll calls settleContent
     * once the scroller finishes and then clears it.
     */
    private boolean settling;

    /**
     * Shadow width in pixels; drawing needs it above zero and shadowDrawable set.
     */
    private int shadowWidth;

    private Drawable shadowDrawable;

    /**
     * One of the STATE_ constants; it is saved and restored across instance state and decides
     * placement in onLayout.
     */
    private int menuState = STATE_CLOSED;

    /**
     * Decided on ACTION_DOWN by isTouchInBezel; later moves can start a drag only when it is true.
     */
    private boolean canDrag = false;

    /**
     * Starts as the display width and is replaced by this view's width in onSizeChanged.
     */
    private int screenWidth;

    /**
     * An instance of @link{InputMethodManager} so that we can hide keyboard if needed.
     */
    InputMethodManager inputMethodManager;

    /**
     * Scaled system touch slop in pixels; horizontal movement must pass it before a drag starts.
     */
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Recycled and set to null by resetTouchState, so both touch handlers obtain a new one when it
     * is null.
     */
    private VelocityTracker velocityTracker;

    /**
     * A container view to host the content view passed in by the user.
     */
    static class ContentFrameLayout extends FrameLayout {

        /**
         * Created in the constructor; onFinishInflate moves the inflated content children into it.
         */
        public ContentFrameLayout(Context context) {
            super(context);
        }

        /**
        * we override this to prevent touch events from leaking through to underlying views.
        */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consuming every event also makes this frame the touch target for ACTION_DOWN, so the
            // rest of the gesture keeps passing through SidebarLayout.onInterceptTouchEvent.
            return true;
        }
    }

    /*
    * An internal interface-like class that abstracts the layout rules.
    */
    private abstract class LayoutDelegate {
        /**
         * Every position these methods take or compare is the content's left edge in left-to-right
         * layout and its right edge in right-to-left layout.
         */
        abstract void layoutMenus();
        abstract void updateScrollBounds(int deltaX);
        abstract boolean isTouchInBezel(MotionEvent event);
        abstract boolean allowsDragBy(int deltaX);
        abstract boolean isInSnapZone(int left);
        abstract void settleContent();
        abstract void settleAfterFling(int velocity);
        abstract void continueScroll();
        abstract void settleOnRelease();
        abstract void dragContentBy(int deltaX);
        abstract void moveContentTo(int left);
        abstract void smoothScrollTo(int targetX, int duration);

        /**
        * Prepares and animates the opening sequence of the left-hand menu.
        */
        final void openLeftMenu() {
            // Under CLOSE_ALL the content stays pinned at revealPosition, so opening is refused.
            if (closePolicy == CLOSE_ALL) {
                return;
            }

            // updateMenuState sets the menu to GONE when closed, so it must be visible before the
            // content slides off it.
            if (leftMenuView.getVisibility() != View.VISIBLE) {
                leftMenuView.setVisibility(View.VISIBLE);
            }
            activeScroller = openScroller;

            // Returns true when a showing keyboard is being hidden; the window resizes after that,
            // so the slide is posted DELAY_SETTLE_OPEN (250 ms) later to avoid animating during
            // the resize.
            if (inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(leftOpenPosition, animationDuration);
                    }
                }, DELAY_SETTLE_OPEN);
            } else {
                smoothScrollTo(leftOpenPosition, animationDuration);
            }
            Analytics.getInstance().trackSidebarVisibility(true, Analytics.Action.PAN, Dest.NAVIGATION_SIDEBAR);
        }

        /**
         * Jumps straight to the open position with no animation. onLayout passes false to
         * reposition without touching state or analytics; true also settles menuState and reports
         * the reveal.
         */
        final void showLeftMenu(boolean trackEvent) {
            if (closePolicy == CLOSE_ALL) {
                return;
            }
            moveContentTo(leftOpenPosition);

            if (trackEvent) {
                settleContent();
                Analytics.getInstance().trackSidebarVisibility(true, Analytics.Action.AUTO_REVEAL, Dest.NAVIGATION_SIDEBAR);
            }
        }

        /**
         * Mirrors openLeftMenu for the right menu, which may be null.
         */
        final void openRightMenu() {
            if (closePolicy == CLOSE_ALL) {
                return;
            }

            if (rightMenuView != null && rightMenuView.getVisibility() != View.VISIBLE) {
                rightMenuView.setVisibility(View.VISIBLE);
            }
            activeScroller = openScroller;

            if (inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(rightOpenPosition, animationDuration);
                    }
                }, DELAY_SETTLE_OPEN);
            } else {
                smoothScrollTo(rightOpenPosition, animationDuration);
            }
            Analytics.getInstance().trackSidebarVisibility(true, Analytics.Action.PAN, Dest.CUSTOM_SIDEBAR);
        }

        /**
         * Mirrors showLeftMenu for the right open position.
         */
        final void showRightMenu(boolean trackEvent) {
            if (closePolicy == CLOSE_ALL) {
                return;
            }
            moveContentTo(rightOpenPosition);

            if (trackEvent) {
                settleContent();
                Analytics.getInstance().trackSidebarVisibility(true, Analytics.Action.AUTO_REVEAL, Dest.CUSTOM_SIDEBAR);
            }
        }

        /**
         * Snaps to revealPosition over snapDuration (100 ms by default); when the animation ends,
         * updateMenuState matches revealPosition, sets STATE_PARTIAL_OPEN and requests the
         * narrowing layout. Does nothing unless partialOpenEnabled.
         */
        final void revealLeftMenu() {
            if (closePolicy == CLOSE_ALL) {
                return;
            }
            if (partialOpenEnabled) {
                activeScroller = openScroller;
                smoothScrollTo(revealPosition, snapDuration);

                Analytics dummy = Analytics.getInstance();
                dummy.trackSidebarVisibility(true, Analytics.Action.PAN, Dest.NAVIGATION_SIDEBAR);
            }
        }

        /**
         * Always ends in closeMenu; from STATE_PARTIAL_OPEN it passes hideKeyboard true so the
         * content first returns to full width through STATE_SETTLING.
         */
        final void toggleMenu() {
            if (closePolicy == CLOSE_ALL) {
                return;
            }
            // Captured before posting, because the delayed run must use the state as it was when
            // the call came in.
            final boolean hideKeyboard = menuState == STATE_PARTIAL_OPEN;

            if (inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeMenu(hideKeyboard, true);
                    }
                }, DELAY_SETTLE_OPEN); // keyboard is not hidden synchronously
            } else {
                closeMenu(hideKeyboard, true);
            }
        }

        /**
        * Prepares and animates the closing sequence of either the left-hand menu or right-hand menu.
        * @param hideKeyboard if true, switches to the settling state and requests a layout first.
        * @param closedByTap the sidebar is closed by tap on outside views.
        */
        final void closeMenu(boolean hideKeyboard, boolean closedByTap) {
            // Computed before menuState is overwritten: left-side states report the navigation
            // sidebar, and closed or right-open report CUSTOM.
            Dest sidebarType = STATE_PARTIAL_OPEN == menuState ||
                    STATE_SETTLING == menuState ||
                    STATE_OPEN == menuState ? Dest.NAVIGATION_SIDEBAR : Dest.CUSTOM;

            // STATE_SETTLING plus a layout pass makes onMeasure give the content full width again
            // while onLayout keeps it at revealPosition, so it slides closed at full size.
            if (hideKeyboard) {
                menuState = STATE_SETTLING;
                requestLayout();
            }

            int duration = animationDuration;

            // Only reached with the state still STATE_PARTIAL_OPEN when hideKeyboard was false;
            // the short hop from the reveal strip gets a third of the time, e.g. 250 / 3 = 83 ms.
            if (menuState == STATE_PARTIAL_OPEN) {
                duration /= 3;
            }
            activeScroller = closeScroller;

            // Set before the animation ends; settleContent re-derives the state from the final
            // offset and hides the menus then.
            menuState = STATE_CLOSED;
            smoothScrollTo(closedPosition, duration);
            Analytics.getInstance().trackSidebarVisibility(false, closedByTap ? Analytics.Action.TAP : Analytics.Action.PAN, sidebarType);
        }

        /**
         * Closes at once with no animation; sidebarType is taken before the CLOSE_ALL check so it
         * reflects the state on entry.
         */
        final void hideMenu() {
            Dest sidebarType = STATE_PARTIAL_OPEN == menuState ||
                    STATE_SETTLING == menuState ||
                    STATE_OPEN == menuState ? Dest.NAVIGATION_SIDEBAR : Dest.CUSTOM;
            if (closePolicy == CLOSE_ALL) {
                return;
            }
            moveContentTo(closedPosition);
            settleContent();
            Analytics.getInstance().trackSidebarVisibility(false, Analytics.Action.AUTO_REVEAL, sidebarType);
        }

        /**
        * Given the position of the content view's leading bound, updates the current menu state.
        * @param contentOffset the position of the content view's bound defined by the layout
        * direction.
        */
        final void updateMenuState(int contentOffset) {
            // Checked in order: closed, reveal, right-open, then anything else counts as
            // STATE_OPEN. With menuWidth 936 in left-to-right layout, an offset of 936 and an
            // intermediate offset of 300 both give STATE_OPEN.
            if (contentOffset == closedPosition) {
                menuState = STATE_CLOSED;
                if (drawerListenerDecorator != null) {
                    // leftMenuView is passed even when the menu being closed was the right one.
                    drawerListenerDecorator.onDrawerClosed(leftMenuView);
                }
                leftMenuView.setVisibility(View.GONE);
                if (rightMenuView != null) {
                    rightMenuView.setVisibility(View.GONE);
                }
            } else if (contentOffset == revealPosition) {
                menuState = STATE_PARTIAL_OPEN;
                // A new layout lets onMeasure narrow the content by 50dp for the partial-open
                // strip.
                requestLayout();
                if (leftMenuView.getVisibility() != View.VISIBLE) {
                    leftMenuView.setVisibility(View.VISIBLE);
                }
            } else if (contentOffset == rightOpenPosition) {
                menuState = STATE_RIGHT_OPEN;
                if (drawerListenerDecorator != null) {
                    drawerListenerDecorator.onDrawerOpened(rightMenuView);
                }
            } else {
                menuState = STATE_OPEN;
                if (leftMenuView.getVisibility() != View.VISIBLE) {
                    leftMenuView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /*
    * sub-classes
    */
    private class LeftToRightLayout extends LayoutDelegate {

        /*
        * Updates the bounds the content view may be dragged within, based on the drag direction.
        */
        @Override
        final void updateScrollBounds(int deltaX) {
            // Dragging right from right-open allows only [-menuWidth, 0], back toward closed, and
            // otherwise [closed, leftOpen]. Dragging left from left-open allows [0, menuWidth],
            // and otherwise [-menuWidth, 0] toward the right menu. With menuWidth 936, a left-open
            // drag leftward can go from 936 down to 0 but not past it.
            if (deltaX > 0) {
                if (menuState == STATE_RIGHT_OPEN) {
                    scrollMin = -menuWidth;
                    scrollMax = 0;
                } else {
                    scrollMin = closedPosition;
                    scrollMax = leftOpenPosition;
                }
            } else {
                if (menuState == STATE_OPEN) {
                    scrollMin = 0;
                    scrollMax = menuWidth;
                } else {
                    scrollMin = -menuWidth;
                    scrollMax = 0;
                }
            }
        }

        @Override
        public final void layoutMenus() {
            // Both menus stay laid out behind the content: the left one over [0, menuWidth] and
            // the right one at the screen's right end.
            leftMenuView.layout(closedPosition, 0, leftOpenPosition,
                    leftMenuView.getMeasuredHeight());
            if (rightMenuView != null) {
                rightMenuView.layout(rightMenuStart, 0, rightMenuEnd,
                        rightMenuView.getMeasuredHeight());
            }
        }

        @Override
        public final boolean isTouchInBezel(MotionEvent event) {
            final int x = (int)event.getX();
            // In full-screen mode, or with a menu fully open, any x strictly inside the content
            // counts. In bezel mode only strips of bezelWidth count, e.g. with a width of 40 and
            // the content at 0, x from 1 to 39.
            if (SWIPE_MODE_FULLSCREEN == swipeMode ||
                    STATE_OPEN == menuState || STATE_RIGHT_OPEN == menuState) {
                if (x > contentView.getLeft() && x < contentView.getRight()) {
                    return true;
                }
            } else { // bezel mode, no menu fully open
                if (rightMenuEnabled) {
                    final int right = contentView.getRight();
                    if (x > right - bezelWidth && x < right) {
                        return true;
                    }
                }

                final int start = contentView.getLeft();
                final int end = start + bezelWidth;

                if (x > start && x < end) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final boolean allowsDragBy(int deltaX) {
            // While closed the combined condition holds for any deltaX, so both directions are
            // accepted; left-open accepts only leftward, right-open only rightward, and the
            // remaining states accept either.
            boolean accepted = false;

            if (rightMenuEnabled) {
                switch (menuState) {
                    case STATE_CLOSED:
                        if ((STATE_OPEN != menuState && deltaX > 0) ||
                            (STATE_PARTIAL_OPEN != menuState || deltaX < 0)) {
                            accepted = true;
                        }
                        break;
                    case STATE_OPEN:
                        if (deltaX < 0) {
                            accepted = true;
                        }
                        break;
                    case STATE_RIGHT_OPEN:
                        if (deltaX > 0) {
                            accepted = true;
                        }
                        break;
                    default:
                        accepted = true;
                        break;

                }
            } else { // !rightMenuEnabled
                // Without a right menu, rightward is refused only when the left menu is open and
                // leftward only when closed; a deltaX of 0 is never accepted.
                if ((STATE_CLOSED != menuState && deltaX < 0) ||
                    (STATE_OPEN != menuState && deltaX > 0)) {
                    accepted = true;
                }
            }

            return accepted;
        }

        @Override
        public final boolean isInSnapZone(int left) {
            // Content left edge between the 20dp and 80dp pixel offsets, e.g. 60 to 240 px at
            // density 3.
            return left >= nearEdgeDp && left <= farEdgeDp;
        }

        @Override
        public final void settleAfterFling(int velocityX) {
            // Positive velocity means a rightward fling. A negative left edge means the right menu
            // is partly uncovered.
            final int left = contentView.getLeft();
            if (velocityX > 0) { // to the right
                if (left < 0) {
                    closeMenu(false, false);
                    return;
                }
                // Between closed and fully open, a rightward fling opens the left menu.
                if (left != 0 && left != leftOpenPosition) {
                    openLeftMenu();
                    return;
                }
            } else if (velocityX < 0) { // to the left
                if (left < 0) {
                    openRightMenu();
                    return;
                }
                // closedPosition is 0 here, so this closes whenever the left menu is partly open.
                if (left != 0 && left != closedPosition) {
                    closeMenu(false, false);
                    return;
                }
            } else {
                return;
            }
            // Already at 0 or fully open, so only menuState is recomputed.
            settleContent();
        }

        @Override
        public final void settleContent() {
            updateMenuState(contentView.getLeft());
        }

        @Override
        public final void smoothScrollTo(int targetX, int duration) {
            // e.g. content at 300 with target 936 gives dx 636, animated by activeScroller. With
            // dx 0 no frames will come, so the state is settled at once.
            final int startX = contentView.getLeft();
            final int dx = targetX - startX;
            if (dx != 0) {
                settling = true;
                activeScroller.startScroll(startX, 0, dx, 0, duration);
                invalidate();
            } else {
                settleContent();
            }
        }

        @Override
        public final void dragContentBy(int deltaX) {
            // Clamps only on the side the content moves toward, e.g. left 900, deltaX +100 and
            // scrollMax 936 give deltaX 36.
            final int left = contentView.getLeft();
            if (deltaX > 0) {
                if ((left + deltaX) > scrollMax) {
                    deltaX = scrollMax - left;
                }
            } else {
                if ((left + deltaX) < scrollMin) {
                    deltaX = scrollMin - left;
                }
            }
            contentView.offsetLeftAndRight(deltaX);
            invalidate();
        }

        @Override
        public final void moveContentTo(int left) {
            // Unlike dragContentBy, no clamping against scrollMin or scrollMax.
            int oldLeft = contentView.getLeft();
            final int dx = left - oldLeft;
            contentView.offsetLeftAndRight(dx);
            invalidate();
        }

        @Override
        public final void continueScroll() {
            // Runs from computeScroll on each draw. It feeds the scroller's new X as a delta
            // through dragContentBy, whose invalidate schedules the next draw and so the next
            // step.
            if (!activeScroller.isFinished()) {
                if (activeScroller.computeScrollOffset()) {
                    final int oldX = contentView.getLeft();
                    final int newX = activeScroller.getCurrX();
                    dragContentBy(newX - oldX);
                }
            } else {
                // The settling flag makes settleContent run once per finished animation, not on
                // every later draw.
                if (settling) {
                    settleContent();
                    settling = false;
                }
            }
        }

        @Override
        public final void settleOnRelease() {
            // A negative left edge means the right menu is being dragged out. With screenWidth
            // 1080 and menuWidth 936, the right menu spans 144 to 1080 with midpoint 612, so it
            // opens once the content's right edge is at or below 612.
            final int contentLeft = contentView.getLeft();
            if (contentLeft < 0) {
                // right-hand menu is being dragged
                final int middle = (rightMenuStart + rightMenuEnd) / 2;
                if (contentView.getRight() <= middle) {
                    openRightMenu();
                } else {
                    closeMenu(false, false);
                }
            } else if (partialOpenEnabled && layoutDelegate.isInSnapZone(contentLeft)) {
                // snap to the partially open position when released inside the snap zone
                revealLeftMenu();
            } else {
                // Halfway rule, e.g. a left edge at or below 468 closes and above it opens.
                if (contentLeft <= menuWidth / 2) {
                    closeMenu(false, false);
                } else {
                    openLeftMenu();
                }
            }
        }
    }


    private class RightToLeftLayout extends LayoutDelegate {

        /*
        * Updates the bounds the content view may be dragged within, based on the drag direction.
        */
        @Override
        final void updateScrollBounds(int deltaX) {
            // Tracks the right edge. Rightward from closed allows [screenWidth, screenWidth +
            // menuWidth] toward the right menu; leftward from right-open allows the same span
            // back. Every other case allows [screenWidth - menuWidth, screenWidth] for the left
            // menu.
            if (deltaX > 0) {
                if (menuState == STATE_CLOSED) {
                    scrollMin = screenWidth;
                    scrollMax = screenWidth + menuWidth;
                } else {
                    scrollMin = screenWidth - menuWidth;
                    scrollMax = screenWidth;
                }
            } else {
                if (menuState == STATE_RIGHT_OPEN) {
                    scrollMin = screenWidth;
                    scrollMax = screenWidth + menuWidth;
                } else {
                    scrollMin = screenWidth - menuWidth;
                    scrollMax = screenWidth;
                }
            }

        }

        @Override
        public final void layoutMenus() {
            // The left menu sits at the right end, [leftOpenPosition, closedPosition], e.g. 144 to
            // 1080; the right menu sits at [0, menuWidth].
            leftMenuView.layout(leftOpenPosition, 0, closedPosition,
                    leftMenuView.getMeasuredHeight());
            if (rightMenuView != null) {
                rightMenuView.layout(0, 0, menuWidth, rightMenuView.getMeasuredHeight());
            }
        }

        @Override
        public final boolean isTouchInBezel(MotionEvent event) {
            // The left-menu bezel is at the content's right edge, and the optional right-menu
            // bezel at its left edge.
            final int x = (int)event.getX();
            if (SWIPE_MODE_FULLSCREEN == swipeMode ||
                    STATE_OPEN == menuState || STATE_RIGHT_OPEN == menuState) {
                if (x > contentView.getLeft() && x < contentView.getRight()) {
                    return true;
                }
            } else { // bezel mode, no menu fully open
                if (rightMenuEnabled) {
                    final int left = contentView.getLeft();
                    final int start = left + bezelWidth;
                    if (x > left && x < start) {
                        return true;
                    }
                }

                final int end = contentView.getRight();
                final int start = end - bezelWidth;

                if (x > start && x < end) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final boolean allowsDragBy(int deltaX) {
            // Same rules as left-to-right with each deltaX sign reversed.
            boolean accepted = false;

            if (rightMenuEnabled) {
                switch (menuState) {
                    case STATE_CLOSED:
                        if ((STATE_OPEN != menuState && deltaX < 0) ||
                            (STATE_PARTIAL_OPEN != menuState || deltaX > 0)) {
                            accepted = true;
                        }
                        break;
                    case STATE_OPEN:
                        if (deltaX > 0) {
                            accepted = true;
                        }
                        break;
                    case STATE_RIGHT_OPEN:
                        if (deltaX < 0) {
                            accepted = true;
                        }
                        break;
                    default:
                        accepted = true;
                        break;

                }
            } else { // !rightMenuEnabled
                if ((STATE_CLOSED != menuState && deltaX > 0) ||
                    (STATE_OPEN != menuState && deltaX < 0)) {
                    accepted = true;
                }
            }

            return accepted;
        }

        @Override
        public final boolean isInSnapZone(int left) {
            // The mirrored bounds put farEdgeDp below nearEdgeDp, e.g. 840 to 1020 for screenWidth
            // 1080 at density 3.
            return left >= farEdgeDp && left <= nearEdgeDp;
        }

        @Override
        public final void settleAfterFling(int velocityX) {
            // Reads both edges: a positive left edge means the right menu is partly uncovered, and
            // the right edge is compared with the left-menu positions.
            final int left = contentView.getLeft();
            final int right = contentView.getRight();
            // Unless the right menu is fully open (left == menuWidth), a rightward fling opens it
            // if partly shown and otherwise closes the left menu.
            if (velocityX > 0) { // to the right
                if (left != menuWidth) {
                    if (left > 0) {
                        openRightMenu();
                        return;
                    } else if (right != closedPosition) {
                        closeMenu(false, false);
                        return;
                    }
                }
            } else if (velocityX < 0) { // to the left
                // Unless the content is exactly at 0, a leftward fling closes a partly shown right
                // menu or opens the left menu.
                if (left != 0) {
                    if (left > 0) {
                        closeMenu(false, false);
                        return;
                    } else if (right != leftOpenPosition) {
                        openLeftMenu();
                        return;
                    }
                }
            } else {
                return;
            }
            settleContent();
        }

        @Override
        public final void settleContent() {
            // Right-to-left layout tracks the content's right edge.
            updateMenuState(contentView.getRight());
        }

        @Override
        public final void smoothScrollTo(int targetX, int duration) {
            // Set even when dx is 0; settleContent then runs at once, and again on the next
            // computeScroll that finds the scroller finished.
            settling = true;
            final int startX = contentView.getRight();
            final int dx = targetX - startX;
            if (dx != 0) {
                activeScroller.startScroll(startX, 0, dx, 0, duration);
                invalidate();
            } else {
                settleContent();
            }
        }

        @Override
        public final void dragContentBy(int deltaX) {
            // Same clamping as left-to-right, applied to the right edge.
            final int left = contentView.getRight();
            if (deltaX > 0) {
                if ((left + deltaX) > scrollMax) {
                    deltaX = scrollMax - left;
                }
            } else {
                if ((left + deltaX) < scrollMin) {
                    deltaX = scrollMin - left;
                }
            }
            contentView.offsetLeftAndRight(deltaX);
            invalidate();
        }

        @Override
        public final void moveContentTo(int left) {
            // No clamping; moves the right edge straight to the given value.
            int oldLeft = contentView.getRight();
            final int dx = left - oldLeft;
            contentView.offsetLeftAndRight(dx);
            invalidate();
        }

        @Override
        public final void continueScroll() {
            // Same frame loop as left-to-right, driven by the right edge.
            if (!activeScroller.isFinished()) {
                if (activeScroller.computeScrollOffset()) {
                    final int oldX = contentView.getRight();
                    final int newX = activeScroller.getCurrX();
                    dragContentBy(newX - oldX);
                    invalidate();
                }
            } else {
                if (settling) {
                    settleContent();
                    settling = false;
                }
            }
        }

        @Override
        public final void settleOnRelease() {
            // There is no right-menu branch here. With a width of 1080 and menuWidth 936, a right
            // edge at or below 1080 - 468 = 612 opens the left menu.
            final int contentLeft = contentView.getRight();
            // snap to the partially open position when released inside the snap zone
            if (partialOpenEnabled && layoutDelegate.isInSnapZone(contentLeft)) {
                revealLeftMenu();
            } else {
                if (contentLeft <= contentView.getMeasuredWidth() - (menuWidth / 2)) {
                    openLeftMenu();
                } else {
                    closeMenu(false, false);
                }
            }
        }
    }

    public SidebarLayout(Context context) {
        super(context);
    }

    public SidebarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes, sizes the menu from the display, picks the layout delegate, and
     * only then computes positions and creates the scrollers.
     */
    public SidebarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SidebarLayout, defStyle, 0);

        menuWidthMode = ta.getInt(
                R.styleable.SidebarLayout_sidebarWidthMode, WIDTH_MODE_GLOBAL);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Smallest screen side in dp, e.g. 1080x1920 px at density 3 gives 360dp, hence 312dp =
        // 936 px; 320 to 359dp gives 272dp; smaller screens get their width minus 48dp, e.g. 300dp
        // gives 252dp.
        int smallestWidthInDp = (int)((Math.min(metrics.widthPixels, metrics.heightPixels) /
                metrics.density));

        int optimalWidth = 0;

        if (smallestWidthInDp >= 360) {
            optimalWidth = (int)(312 * metrics.density);
        } else if (smallestWidthInDp >= 320) {
            optimalWidth = (int)(272 * metrics.density);
        } else {
            optimalWidth = (int)((smallestWidthInDp - 48) * metrics.density);
        }

        menuWidth = optimalWidth;

        swipeEnabled = ta.getBoolean(R.styleable.SidebarLayout_swipeEnabled, swipeEnabled);
        swipeMode = ta.getInt(R.styleable.SidebarLayout_swipeMode, SWIPE_MODE_FULLSCREEN);

        Resources res = context.getResources();
        final int defaultBezelWidth = res
                .getDimensionPixelSize(R.dimen.SidebarLayout_DefaultBezelWidth);
        bezelWidth = ta.getDimensionPixelSize(R.styleable.SidebarLayout_bezelWidth,
                defaultBezelWidth);
        animationDuration = ta
                .getInt(R.styleable.SidebarLayout_fullOpenAnimationDuration, animationDuration);

        rightMenuEnabled = ta.getBoolean(R.styleable.SidebarLayout_rightMenuEnabled,
                rightMenuEnabled);

        // Valid values are 0 to 4; anything else falls back to NONE.
        closePolicy = ta.getInt(R.styleable.SidebarLayout_closePolicy, NONE);
        if (closePolicy > CLOSE_CUSTOM || closePolicy < 0) {
            closePolicy = NONE;
        }
        if (closePolicy == CLOSE_REVEAL_ONLY) {
            partialOpenEnabled = true;
        }

        // A shadow is set up only when both a nonzero width and a drawable resource are given, and
        // never under CLOSE_ALL.
        if (closePolicy != CLOSE_ALL) {
            shadowWidth = ta.getDimensionPixelSize(
                    R.styleable.SidebarLayout_shadowWidth, 0);
            int shadowResId = ta.getResourceId(R.styleable.SidebarLayout_dropShadow, 0);
            if (shadowWidth != 0 && shadowResId != 0) {
                shadowDrawable = context.getResources().getDrawable(shadowResId);
            }
        }

        if (closePolicy == CLOSE_CUSTOM) {
            partialOpenEnabled = ta.getBoolean(R.styleable.SidebarLayout_partialOpenEnabled, false);
        }

        int layoutDirection = View.LAYOUT_DIRECTION_LTR;
        // If getInt throws NumberFormatException, the left-to-right default stays.
        try {
            layoutDirection = ta.getInt(
                    R.styleable.SidebarLayout_android_layoutDirection, View.LAYOUT_DIRECTION_LTR);
        } catch(NumberFormatException e) {
        }

        boolean isRightToLeft = false;
        // Right-to-left needs API 17 or later, an application that declares RTL support, and a
        // direction of RTL or LOCALE resolving to RTL; every other case stays left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) > 0) {
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    isRightToLeft = true;
                } else if(layoutDirection == View.LAYOUT_DIRECTION_LOCALE) {
                    final int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
                    isRightToLeft = direction == View.LAYOUT_DIRECTION_RTL;
                }
            }
        }

        if (isRightToLeft) {
            layoutDelegate = new RightToLeftLayout();
        } else {
            layoutDelegate = new LeftToRightLayout();
        }

        ta.recycle();
        // Must follow both the menuWidth computation and the delegate choice, since
        // updatePositions reads menuWidth and tests the delegate type.
        updatePositions();

        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        contentView = new ContentFrameLayout(context);
        // Both scrollers share one decelerating interpolator; setOpenInterpolator and
        // setCloseInterpolator can replace them separately.
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2.5f);
        openScroller = new Scroller(context, interpolator);
        closeScroller = new Scroller(context, interpolator);
        // Must be non-null before the first touch, because onInterceptTouchEvent checks isFinished
        // on it.
        activeScroller = openScroller;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Called from the constructor and onSizeChanged. In left-to-right layout with 1080 and 936:
     * closed 0, leftOpen 936, right menu 144 to 1080, rightOpen -936. In right-to-left layout
     * everything is mirrored from screenWidth: closed 1080, leftOpen 144, rightOpen 2016, reveal
     * 930 at density 3.
     */
    private void updatePositions() {
        final Context c = getContext();
        nearEdgeDp = SidebarUtil.dpToPx(c, 20);
        farEdgeDp = SidebarUtil.dpToPx(c, 80);
        revealPosition = SidebarUtil.dpToPx(c, 50);

        if (layoutDelegate instanceof RightToLeftLayout) {
            closedPosition = screenWidth;
            leftOpenPosition = screenWidth - menuWidth;
            farEdgeDp = screenWidth - farEdgeDp;
            nearEdgeDp = screenWidth - nearEdgeDp;
            revealPosition = screenWidth - revealPosition;
            rightMenuStart = menuWidth;
            rightMenuEnd = 0;
            rightOpenPosition = screenWidth + menuWidth;
        } else {
            closedPosition = 0;
            leftOpenPosition = menuWidth;
            rightMenuStart = screenWidth - menuWidth;
            rightMenuEnd = screenWidth;
            rightOpenPosition = -menuWidth;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Needs a left menu plus at least one content child.
        if (getChildCount() < 2) {
            throw new IllegalStateException(
                    "SidebarLayout should have at least 2 children");
        }

        if (menuWidth <= 0) {
            throw new IllegalStateException(
                    "mMenuWidth of SidebarLayout should be larger than 0");
        }

        // we make the assumption that leftView always sits at child index 0;
        leftMenuView = getChildAt(0);
        // Under CLOSE_ALL the menu stays visible because the content is pinned at revealPosition
        // and a strip of it always shows.
        if (closePolicy != CLOSE_ALL) {
            leftMenuView.setVisibility(View.GONE);
        }

        // Always takes index 1 because each removal shifts the next child down, so the content
        // children keep their original order.
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            if (child instanceof ViewGroup) {
                childGroup = (ViewGroup)child;
            }
            removeView(child);
            contentView.addView(child);
        }
        // Added last so it draws above the left menu; setRightMenuView later inserts at index 1,
        // also beneath it.
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Menus are measured at exactly menuWidth. The content is narrowed by 50dp in
        // STATE_PARTIAL_OPEN or under CLOSE_ALL, so it fits beside the reveal strip, e.g. 1080 -
        // 150 = 930 px at density 3.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == leftMenuView || (rightMenuView != null && child == rightMenuView)) {
                int widthSpec = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightMeasureSpec);
            } else if (child == contentView && (menuState == STATE_PARTIAL_OPEN || closePolicy == CLOSE_ALL)) {
                // resize child just to show snippet of the view
                final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int reducedSpec = MeasureSpec.makeMeasureSpec(widthSize - SidebarUtil.dpToPx(getContext(), 50), MeasureSpec.EXACTLY);
                contentView.measure(reducedSpec, heightMeasureSpec);
            } else {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        // Sets this view's own measured size from the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t,
            int r, int b) {
        // The content is laid out at 0 on every pass, so its offset after layout comes from
        // menuState below, not from the previous position.
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        layoutDelegate.layoutMenus();
        if (shadowDrawable != null) {
            // Bounds lie just left of x = 0; dispatchDraw translates the canvas to the content
            // edge.
            shadowDrawable.setBounds(-shadowWidth, 0, 0, b - t);
        }

        switch (menuState) {
            case STATE_PARTIAL_OPEN:
            case STATE_SETTLING:
                layoutDelegate.moveContentTo(revealPosition);

                if (leftMenuView.getVisibility() != View.VISIBLE) {
                    leftMenuView.setVisibility(View.VISIBLE);
                }
                break;

            case STATE_CLOSED:
                break;
            case STATE_OPEN:
                layoutDelegate.showLeftMenu(false);
                if (leftMenuView.getVisibility() != View.VISIBLE) {
                    leftMenuView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_RIGHT_OPEN:
                layoutDelegate.showRightMenu(false);
                if (rightMenuView != null && rightMenuView.getVisibility() != View.VISIBLE) {
                    rightMenuView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // Runs after the state switch, so under CLOSE_ALL the pinned position wins.
        if (closePolicy == CLOSE_ALL) {
            layoutDelegate.moveContentTo(revealPosition);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The real view width replaces the display width, and every derived position is recomputed
        // from it.
        screenWidth = w;

        updatePositions();
        scrollMin = Integer.MIN_VALUE;
        scrollMax = Integer.MAX_VALUE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the children so the shadow sits over the menu beside the content edge.
        if (shadowDrawable != null && shadowWidth > 0) {
            if (contentView.getLeft() > 0) {
                canvas.save();
                canvas.translate(contentView.getLeft(), 0);
                shadowDrawable.draw(canvas);
                canvas.restore();
            }
            // The right-side shadow is a 180-degree rotated copy anchored at the content's right
            // edge plus the drawable's intrinsic width, at the content's bottom.
            if (contentView.getRight() < screenWidth) {
                canvas.save();
                canvas.translate(contentView.getRight() + shadowDrawable.getIntrinsicWidth(), contentView.getMeasuredHeight());
                canvas.rotate(180);
                shadowDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    /*
     * Return boolean if we need to intercept the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Under CLOSE_ALL, or while an animation runs, default interception applies.
        if (!activeScroller.isFinished() || closePolicy == CLOSE_ALL) {
            // A swipable view should never eat touch events while settling.
            // If the contentView or one of its descendent consumes touch events
            // on its own in this case the results might be strange.
            return super.onInterceptTouchEvent(event);
        }

        final int action = event.getAction();
        // Once dragging, every move is taken here; without a bezel hit, or after a vertical drag,
        // moves stay with the children.
        if (action == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                return true;
            }
            if (!canDrag) {
                return false;
            }
            if (verticalDrag) {
                return false;
            }
        }

        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouchState();
                result = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts from a clean state; touchX and touchY are recorded only
                // when swiping is enabled.
                resetTouchState();
                if (swipeEnabled) {
                    touchX = event.getX();
                    touchY = event.getY();
                }

                canDrag = layoutDelegate.isTouchInBezel(event);

                // On a tablet in portrait with a menu fully open, a touch inside the content is
                // taken here, so a tap reaches onTouchEvent, where ACTION_UP without a drag closes
                // the menu.
                if (canDrag && (STATE_OPEN == menuState || STATE_RIGHT_OPEN == menuState)) {
                    if (getContext().getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT && SidebarUtil.isTablet(getContext())) {
                        return true;
                    }
                }
                result = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnabled && canDrag) {
                    final float x = event.getX();
                    final float y = event.getY();
                    final int yDiff = (int)(Math.abs(y - touchY));
                    final int xDiff = (int)(Math.abs(x - touchX));
                    int deltaX = (int)(x - touchX);

                    // A drag starts once horizontal travel passes touch slop, exceeds vertical
                    // travel and the delegate accepts the signed direction, e.g. slop 24, 30 px
                    // right and 10 px down starts a rightward drag.
                    if (xDiff > touchSlop && xDiff > yDiff && layoutDelegate.allowsDragBy(deltaX)) {
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        }
                        velocityTracker.addMovement(event);
                        // Restarting from this point stops onTouchEvent's first delta from
                        // including the slop distance.
                        touchX = x;
                        touchY = y;
                        dragging = true;

                        layoutDelegate.updateScrollBounds(deltaX);

                        // Whichever menu the drag will uncover from closed is made visible; in
                        // right-to-left layout a leftward drag uncovers the left menu.
                        if (layoutDelegate instanceof RightToLeftLayout) {
                            if (deltaX < 0 && menuState == STATE_CLOSED) {
                                //handle close to left state transition
                                if (leftMenuView.getVisibility() != View.VISIBLE) {
                                    leftMenuView.setVisibility(View.VISIBLE);
                                }
                            } else if (deltaX > 0 && menuState == STATE_CLOSED) {
                                //handle close to right state transition
                                if (rightMenuView != null && rightMenuView.getVisibility() != View.VISIBLE) {
                                    rightMenuView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (deltaX > 0 && menuState == STATE_CLOSED) {
                                //handle close to left state transition
                                if (leftMenuView.getVisibility() != View.VISIBLE) {
                                    leftMenuView.setVisibility(View.VISIBLE);
                                }
                            } else if (deltaX < 0 && menuState == STATE_CLOSED) {
                                //handle close to right state transition
                                if (rightMenuView != null && rightMenuView.getVisibility() != View.VISIBLE) {
                                    rightMenuView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Leaving STATE_PARTIAL_OPEN for STATE_SETTLING makes the next measure
                        // restore full content width during the drag.
                        if (partialOpenEnabled && menuState == STATE_PARTIAL_OPEN) {
                            menuState = STATE_SETTLING;
                        }

                        if (!inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0) && menuState == STATE_SETTLING) {
                            requestLayout();
                        }
                        result = true;
                    } else if (yDiff > touchSlop) {
                        // Only vertical travel past slop marks the gesture vertical; smaller
                        // movement keeps the decision open.
                        verticalDrag = true;
                    }
                }
                if (!result) {
                    result = super.onInterceptTouchEvent(event);
                }
                break;
            default:
                result = super.onInterceptTouchEvent(event);
                break;
        }

        return result;
    }

    /**
     * Clears per-gesture flags and releases the tracker. Unbounded scroll limits also keep
     * animations started after release from being clamped.
     */
    private void resetTouchState() {
        dragging = false;
        verticalDrag = false;
        canDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        scrollMin = Integer.MIN_VALUE;
        scrollMax = Integer.MAX_VALUE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;
        // Under CLOSE_ALL every touch is refused, so no drag or settle can move the pinned
        // content.
        if (closePolicy == CLOSE_ALL) {
            return result;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps this view the target for the rest of the gesture.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!swipeEnabled) {
                    break;
                }
                final float x = event.getX();
                final float dx = x - touchX;
                // When no drag was started in interception, the first move past slop only sets
                // bounds; later moves drag by the delta since the previous event. allowsDragBy is
                // not consulted on this path.
                if (!dragging) {
                    if (Math.abs(dx) > touchSlop) {
                        dragging = true;
                        touchX = x;

                        layoutDelegate.updateScrollBounds((int)dx);

                    }
                } else {
                    layoutDelegate.dragContentBy((int)dx);
                    touchX = x;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap without a drag over a fully open menu's content closes it; otherwise the
                // release settles by fling or by position.
                if (!dragging && (canDrag && (STATE_OPEN == menuState || STATE_RIGHT_OPEN == menuState))) {
                    layoutDelegate.closeMenu(false, false);
                } else if (swipeEnabled) {
                    // Units of 1000 give pixels per second, capped at the system maximum; only
                    // speeds above the system minimum count as a fling.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int velocityX = (int)velocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        layoutDelegate.settleAfterFling(velocityX);
                    } else {
                        layoutDelegate.settleOnRelease();
                    }
                }

                resetTouchState();
                break;
            // A cancelled gesture snaps back to the state it started from: open stays open,
            // partial returns to the reveal strip, and everything else, right-open included,
            // hides.
            case MotionEvent.ACTION_CANCEL:
                if (menuState == STATE_OPEN) {
                    layoutDelegate.showLeftMenu(true);
                } else if (menuState == STATE_PARTIAL_OPEN) {
                    if (closePolicy != CLOSE_ALL && partialOpenEnabled) {
                        layoutDelegate.moveContentTo(revealPosition);
                        layoutDelegate.settleContent();
                        Analytics.getInstance().trackSidebarVisibility(true, Analytics.Action.AUTO_REVEAL, Dest.NAVIGATION_SIDEBAR);
                    }
                } else {
                    layoutDelegate.hideMenu();
                }
                resetTouchState();
                break;
            default:
                break;
        }

        // ACTION_DOWN already returned true above; other actions return the default handler's
        // result.
        result = super.onTouchEvent(event);

        return result;

    }

    /*
    * Returns current menu status.
    */
    public int getMenuStatus() {
        // Returns one of the STATE_ values, 0 through 4.
        return menuState;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        // activeScroller keeps referring to the previous instance until the next open or close
        // assigns it.
        openScroller = new Scroller(getContext(), interpolator);
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeScroller = new Scroller(getContext(), interpolator);
    }

    /**
     * Sets the duration of open/close animation.
     */
    public void setAnimationDuration(int duration) {
        // Used by full open and close animations; closing from the partial strip uses a third of
        // it.
        animationDuration = duration;
    }

    @Override
    public void computeScroll() {
        // Called by the framework during drawing; this is what advances the Scroller animation.
        layoutDelegate.continueScroll();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    @Override
    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        // The first call is stored only if the listener is a DrawerListenerDecorator; later calls
        // set the stored decorator's delegate.
        if (drawerListenerDecorator != null) {
            drawerListenerDecorator.setDelegate(listener);
        } else if (listener instanceof SidebarDrawerLayout.DrawerListenerDecorator) {
            drawerListenerDecorator = (SidebarDrawerLayout.DrawerListenerDecorator) listener;
        }
    }

    /**
     * Saving the sidebar status.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only menuState is saved; positions are recomputed on layout, and onLayout places the
        // content from the restored state.
        ss.menuState = menuState;
        return ss;
    }

    /**
     * Restoring the sidebar status.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State saved by another class goes straight to the default handling.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        menuState = ss.menuState;
    }

    /**
     * SavedState to store the sidebar status.
     */
    public static class SavedState extends BaseSavedState {

        private int menuState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Must match the read order in the Parcel constructor.
            out.writeInt(menuState);
        }

        SavedState(Parcel in) {
            super(in);
            menuState = in.readInt();
        }

        /**
         * Required by Parcelable so the framework can recreate SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Applies the system window insets as padding to the menu views.
     * @param insets system window insets provided to this Sidebar.
     * @return the result of the default handling.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only the menus receive the insets, as padding on top of this view's own horizontal
        // padding. Before inflation finishes leftMenuView is null and nothing is applied.
        if (leftMenuView != null) {
            int left = getPaddingLeft() + insets.left;
            int right = getPaddingRight() + insets.right;
            int top = insets.top;
            int bottom = insets.bottom;

            leftMenuView.setPadding(left, top, right, bottom);
            if (rightMenuView != null) {
                rightMenuView.setPadding(left, top, right, bottom);
            }
        }

        return super.fitSystemWindows(insets);
    }

    public void setRightMenuView(View rightView) {
        if (rightMenuView != null) {
            SidebarLayout.this.removeView(rightMenuView);
        }
        // Inserted at index 1, between the left menu and the content so it draws beneath the
        // content; it stays invisible until a drag or open shows it.
        rightMenuView = rightView;
        rightMenuView.setVisibility(View.INVISIBLE);
        addView(rightMenuView, 1);
    }

    @Override
    public final void closeSidebar() {
        // intentionally does nothing
    }

    @Override
    public final void closeSidebarOnSide(int side) {
        // Acts only under policy NONE or on a tablet. The left menu is closed only when not
        // already closed; the right branch runs whenever a right view exists. Both go through
        // toggleMenu, which closes.
        if (closePolicy == CLOSE_ALL) {
            return;
        }
        if (closePolicy == NONE || SidebarUtil.isTablet(getContext())) {
            if (side == LEFT && leftMenuView != null && menuState != STATE_CLOSED) {
                layoutDelegate.toggleMenu();
            }
            else if (side == RIGHT && rightMenuView != null) {
                layoutDelegate.toggleMenu();
            }
        }
    }

    public void setTrackingEnabled(boolean enabled) {
        // Sets the flag on the shared Analytics instance, so it affects all tracking done through
        // getInstance.
        Analytics.getInstance().enabled = enabled;
    }

    public void setSwipeMode(int side, int swipeMode) {
        // Only the two swipe mode constants are accepted; one mode applies to both sides.
        if (swipeMode != SWIPE_MODE_FULLSCREEN && swipeMode != SWIPE_MODE_BEZEL) {
            throw new IllegalArgumentException(
                    "Swipe mode should be either SWIPE_MODE_FULLSCREEN or SWIPE_MODE_BEZEL");
        }
        this.swipeMode = swipeMode;
    }

    @Override
    public void setSwipeEnabled(int side, boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSwipeBezelWidth(int side, int widthDp) {
        // The argument is in dp and stored as pixels.
        bezelWidth = SidebarUtil.dpToPx(getContext(), widthDp);
    }

    public void setShadowWidth(int side, int pixelWidth) {
        // Drawing needs this above zero along with a drawable.
        shadowWidth = pixelWidth;
    }

    public void setShadow(int side, Drawable drawable) {
        // Bounds are assigned in onLayout, so a new drawable gets its size on the next layout
        // pass.
        shadowDrawable = drawable;
    }

    public void setClosePolicy(int side, int policy) {
        // Values 0 through 4 are accepted. CLOSE_ALL shifts the content by revealPosition through
        // dragContentBy, which clamps against the current scroll bounds.
        if (policy > CLOSE_CUSTOM || policy < 0) {
            throw new IllegalArgumentException("closePolicy must be within 0 and 3");
        }
        closePolicy = policy;

        if (closePolicy == CLOSE_ALL) {
            layoutDelegate.dragContentBy(revealPosition);
        }
    }

    @Override
    public final boolean isSidebarOpen() {
        // Partial, settling and right-open all count as open.
        return menuState != STATE_CLOSED;
    }

    @Override
    public final boolean isSidebarClosed() {
        return menuState == STATE_CLOSED;
    }

    public void setRightMenuEnabled(boolean enabled) {
        rightMenuEnabled = enabled;
    }

    public void setMenuOpened(int side) {
        if (side == LEFT) {
            // Opens instantly with state update and tracking; the right side requires
            // rightMenuEnabled.
            layoutDelegate.showLeftMenu(true);

            if (leftMenuView.getVisibility() != View.VISIBLE) {
                leftMenuView.setVisibility(View.VISIBLE);
            }
        } else if (side == RIGHT && rightMenuEnabled) {
            layoutDelegate.showRightMenu(true);

            if (rightMenuView != null && rightMenuView.getVisibility() != View.VISIBLE) {
                rightMenuView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void setMenuClosed(int side) {
        // Closes instantly whichever side is open.
        layoutDelegate.hideMenu();
    }

    /**
     * Package-private accessors for the container and the two menu views.
     */
    ContentFrameLayout getContentView() {
        return contentView;
    }

    View getLeftMenuView() {
        return leftMenuView;
    }

    View getRightMenuView() {
        return rightMenuView;
    }
}
