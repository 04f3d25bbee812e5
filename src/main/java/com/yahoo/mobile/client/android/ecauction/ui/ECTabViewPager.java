/*
 * A ViewPager that builds and owns a row of tabs placed in its own parent, and that can block
 * swipes. setAdapter needs the pager already attached to a ViewGroup parent: it inserts the inner
 * ECTabViewPagerTitle strip just before the pager and registers the strip as the page-change
 * listener, so scroll callbacks move the strip's indicator. Tab taps come back through onClick,
 * which either switches page through the overridden setCurrentItem or reports a tap on the current
 * tab. Touch events pass through getSwipeDirection, which tracks the last X position to guess the
 * target page, and are refused when paging is off or that page is in disabledPages.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.R;

import java.util.HashSet;
import java.util.Set;

public class ECTabViewPager extends ViewPager implements View.OnClickListener {
    // Lateral swipe direction
    private enum SwipePageDirection {
        SWITCH_NO_CHANGE,
        SWITCH_TO_LEFT_PAGE,
        SWITCH_TO_RIGHT_PAGE,
    }

    private OnTabFragmentChangeListener tabFragmentChangeListener;
    private OnTapSameTabListener tapSameTabListener;
    /**
     * Pixel height of the tab strip, read from a dimension resource when setAdapter creates the
     * strip.
     */
    private int titleHeight = 0;
    /**
     * The tab strip. It stays null until setAdapter creates it, and release sets it back to null.
     */
    public ECTabViewPagerTitle titleView;
    private boolean passScrollEventToChildViewPager = false;
    private boolean pagingEnabled = true;
    /**
     * Read only when setAdapter runs with no strip yet, so it must be set to false before that
     * call to keep the pager without tabs.
     */
    public boolean titleEnabled = true;
    private boolean scrollAnimationEnabled = true;
    /**
     * Page indices that a swipe may not move onto; onTouchEvent and onInterceptTouchEvent refuse
     * the gesture when the predicted target is in this set.
     */
    private Set<Integer> disabledPages = new HashSet<Integer>();

    /**
     * X of the previous event seen by getSwipeDirection, compared with the next event to find the
     * drag direction.
     */
    private float lastTouchX = 0;

    public ECTabViewPager(Context context) {
        this(context, null);
    }

    public ECTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        // The strip is a sibling view, so it is shown or hidden along with the pager by hand.
        super.setVisibility(visibility);
        if (titleView != null)
            titleView.setVisibility(visibility);
    }

    public void setOnTapSameTabListener(OnTapSameTabListener listener) {
        tapSameTabListener = listener;
    }

    public void setOnTabFragmentChangeListener(OnTabFragmentChangeListener listener) {
        tabFragmentChangeListener = listener;
    }

    /**
     * Disabling leaves only the current tab enabled. Enabling paging again enables every tab.
     */
    public final void setPagingEnabled(boolean enablePaging) {
        this.pagingEnabled = enablePaging;

        // With paging off, only the tab of the current page stays enabled
        if (titleView != null) {
            int currentPage = getCurrentItem();
            int tabCount = titleView.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                // The cast relies on each tab's inflated root being a ViewGroup. Disabling a tab
                // also switches its title to the unselected colour set up in setTitles.
                ViewGroup tab = (ViewGroup) titleView.getChildAt(i);
                if (!enablePaging && i != currentPage) {
                    tab.setEnabled(false);
                } else {
                    tab.setEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The predicted target is the current page plus or minus one. For example, on page 2 a
        // finger moving left gives SWITCH_TO_RIGHT_PAGE, so page 3 is checked against
        // disabledPages.
        int currentPage = getCurrentItem();
        switch (getSwipeDirection(event)) {
            case SWITCH_TO_LEFT_PAGE:
                currentPage--;
                break;
            case SWITCH_TO_RIGHT_PAGE:
                currentPage++;
                break;
            default:
                break;
        }

        // A disabled target page or turned-off paging makes the pager refuse the event; otherwise
        // ViewPager handles it as usual.
        return disabledPages.contains(currentPage) ? false : pagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int currentPage = getCurrentItem();
        switch (getSwipeDirection(event)) {
            case SWITCH_TO_LEFT_PAGE:
                currentPage--;
                break;
            case SWITCH_TO_RIGHT_PAGE:
                currentPage++;
                break;
            default:
                break;
        }

        // Refusing here leaves the gesture to the children, so the pager never starts a drag
        // toward a blocked page.
        if (disabledPages.contains(currentPage) || !pagingEnabled) {
            return false;
        }

        // The superclass may throw IllegalArgumentException here; treat it as not intercepted
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private SwipePageDirection getSwipeDirection(MotionEvent event) {
        SwipePageDirection direction = SwipePageDirection.SWITCH_NO_CHANGE;

        // DOWN and UP only reset the direction, but lastTouchX is still updated below, so the
        // first MOVE is measured from the down position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                direction = SwipePageDirection.SWITCH_NO_CHANGE;
                break;
            case MotionEvent.ACTION_UP:
                direction = SwipePageDirection.SWITCH_NO_CHANGE;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (X falling, say from 200 to 180) brings in the next page,
                // so it maps to the right page. Equal X values leave SWITCH_NO_CHANGE.
                if (lastTouchX > event.getX()) {
                    direction = SwipePageDirection.SWITCH_TO_RIGHT_PAGE;
                } else if (lastTouchX < event.getX()) {
                    direction = SwipePageDirection.SWITCH_TO_LEFT_PAGE;
                }
                break;
            default:
                break;
        }

        // Updated on every call, so a second call with the same event sees no movement and reports
        // SWITCH_NO_CHANGE.
        lastTouchX = event.getX();

        return direction;
    }

    private int getTitleIndex() {
        // The strip is inserted at the pager's own index, which places it just before the pager in
        // the parent. An index below zero falls back to the first slot.
        int order = ((ViewGroup) getParent()).indexOfChild(this);
        return order < 0 ? 0 : order;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // An existing strip is rebuilt for the new adapter. setTitles hides the strip when the
        // adapter is null.
        if (titleView != null)
            titleView.setTitles(adapter);

        if (titleView == null && titleEnabled) {
            titleHeight = getContext().getResources().getDimensionPixelOffset(
                    R.dimen.category_tab_height);
            titleView = new ECTabViewPagerTitle(getContext());
            ((ViewGroup) getParent()).addView(titleView, getTitleIndex(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
            // This single-listener setter replaces any listener set the same way before, and a
            // listener set later would stop the indicator from following scrolls.
            setOnPageChangeListener(titleView);

            if (getAdapter() != null) {
                titleView.setTitles(getAdapter());
            }

            // The new strip starts with the pager's current visibility. From then on,
            // setVisibility keeps the two in step.
            titleView.setVisibility(getVisibility());
        }
    }

    /**
     * When enabled, scrolling over a child ViewPager is left to that child.
     */
    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager that the inner pager can scroll, so this pager does not
        // take over the drag.
        if (passScrollEventToChildViewPager && v != this && v instanceof ViewPager) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    /**
     * An inner (non-static) class, so tab clicks and onPageSelected reach the outer pager's
     * fields. The indicator drawable is loaded once and then moved by onPageScrolled and drawn in
     * dispatchDraw.
     */
    public class ECTabViewPagerTitle extends LinearLayout implements ViewPager.OnPageChangeListener {
        private LayoutInflater inflater;
        private Drawable indicator;

        public ECTabViewPagerTitle(Context context) {
            this(context, null);
        }

        public ECTabViewPagerTitle(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ECTabViewPagerTitle(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            setOrientation(HORIZONTAL);
            setBackgroundResource(R.drawable.category_tab_background);
            Resources resources = getContext().getResources();
            setDividerDrawable(resources.getDrawable(R.drawable.divider_tab_viewpager));
            // Dividers are drawn only between tabs, never before the first or after the last.
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            setDividerPadding(resources.getDimensionPixelOffset(R.dimen.category_tab_divider_padding));

            indicator = resources.getDrawable(R.drawable.category_tab_indicator);
        }

        public final void setTitles(PagerAdapter adapter) {
            // Clearing first means repeated calls replace the tabs instead of adding more.
            removeAllViews();

            if (adapter == null) {
                setVisibility(View.GONE);
                return;
            }

            int selectedColor = getContext().getResources().getColor(R.color.auc_yellow);
            int selectedTextColor = getContext().getResources().getColor(R.color.text_dark);
            int unselectedTextColor = getContext().getResources().getColor(R.color.text_gray);
            indicator.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            int count = adapter.getCount();

            for (int i = 0; i < count; ++i) {
                View title = inflater.inflate(R.layout.category_tab_title, ECTabViewPagerTitle.this,
                        false);

                // The tag holds the page index that onClick reads back to choose the page.
                title.setTag(i);
                title.setOnClickListener(ECTabViewPager.this);

                TextView primaryTitle = (TextView) title.findViewById(R.id.category_tab_primary_title);
                primaryTitle.setText(adapter.getPageTitle(i));
                // The first state entry is negated, so it matches disabled tabs and gives them the
                // unselected colour; enabled tabs get the selected colour.
                primaryTitle.setTextColor(new ColorStateList(new int[][] {
                        new int[] { -android.R.attr.state_enabled },
                        new int[] { android.R.attr.state_enabled }
                }, new int[] { unselectedTextColor, selectedTextColor }));

                TextView secondaryTitle = (TextView) title
                        .findViewById(R.id.category_tab_secondary_title);
                secondaryTitle.setText("");

                addView(title);
            }

            setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the scroll and positionOffset runs from 0 to 1.
            // For example, a tab at left 100 with width 120 at offset 0.5 puts the indicator at
            // 160 to 280. Only the band along the bottom edge is redrawn.
            View titleView = getChildAt(position);
            if (titleView != null) {
                final int width = titleView.getMeasuredWidth();
                final int indicatorX = (int) (titleView.getLeft() + width * positionOffset);
                final int indicatorYTo = getHeight() - getPaddingBottom();
                final int indicatorYFrom = indicatorYTo - indicator.getIntrinsicHeight();
                indicator.setBounds(indicatorX, indicatorYFrom, indicatorX + width, indicatorYTo);
                invalidate(0, indicatorYFrom, getWidth(), indicatorYTo);
            }
        }

        @Override
        public void onPageSelected(int i) {
            if (tabFragmentChangeListener != null) {
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            // The indicator width follows the first tab's measured width, keeping its left edge.
            // It is drawn after the children, so it sits on top of them.
            View currentTitle = getChildAt(0);
            if (currentTitle != null) {
                final int width = currentTitle.getMeasuredWidth();
                Rect indicatorBounds = indicator.getBounds();
                if (width != indicatorBounds.width()) {
                    indicator.setBounds(indicatorBounds.left, indicatorBounds.top, indicatorBounds.left
                            + width, indicatorBounds.bottom);
                }
            }

            indicator.draw(canvas);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views inside the strip are handled. With paging off, the other tabs are disabled
        // and so send no clicks, which leaves only the current tab.
        if (v.getParent() == titleView) {
            int newPage = (Integer) v.getTag();
            // A tap on the current tab, or any tap while paging is off, goes to tapSameTabListener
            // instead of changing the page.
            if (pagingEnabled && getCurrentItem() != newPage) {
                setCurrentItem(newPage);
            } else if (tapSameTabListener != null) {
                tapSameTabListener.onTapOnSameTab(newPage);
            }
        }
    }

    public void setPassScrollEventToChildViewPager(boolean passScrollEventToChildViewPager) {
        this.passScrollEventToChildViewPager = passScrollEventToChildViewPager;
    }

    /**
     * Whether page changes made through setCurrentItem(int) scroll smoothly (the default) or jump.
     */
    public void setScrollAnimationEnabled(boolean scrollAnimationEnabled) {
        this.scrollAnimationEnabled = scrollAnimationEnabled;
    }

    @Override
    public void setCurrentItem(int item) {
        if (scrollAnimationEnabled) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, false);
        }
    }

    /**
     * Drops the listeners and the tab strip reference, for a pager whose screen is going away.
     */
    public void release() {
        tabFragmentChangeListener = null;
        tapSameTabListener = null;
        // Only the reference is dropped; the strip view stays in the parent. After this,
        // setVisibility no longer reaches the strip, and a later setAdapter would build a new one.
        if (titleView != null) {
            setOnPageChangeListener(null);
            titleView = null;
        }
    }

    /**
     * Listener for tab fragment changes; it declares no callbacks.
     */
    public interface OnTabFragmentChangeListener {}

    /**
     * Interface definition for callbacks to be invoked when the user taps on the tab of the current
     * fragment. Will only work if tabs are enabled.
     */
    public interface OnTapSameTabListener {

        public void onTapOnSameTab(int index);
    }

}
