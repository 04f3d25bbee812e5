package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs above a {@link ViewPager}: one tab per page, built by the adapter when it is a
 * {@link ViewTabProvider}, else a text tab with the page title. Tapping a tab shows its page, or
 * reports a tap on the page already shown; the page events of the pager are passed on to the
 * listener set with {@link #setOnPageChangeListener}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that builds its own tab views.
     */
    public interface ViewTabProvider {
        View getTabView(int position);
    }

    /** Whether tapping a tab may move the pager to another page. */
    public boolean swipingEnabled = true;
    /** Whether the tabs react to taps at all (off while there is nothing to show). */
    public boolean swipeable = true;

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    private int textColor = -1;
    private boolean tabsClickable = true;
    @Nullable
    private ViewPager.OnPageChangeListener delegatePageListener;
    @Nullable
    private ECTabViewPager.OnTapSameTabListener onTapSameTabListener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabs();
            scrollToTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setOnTapSameTabListener(@Nullable ECTabViewPager.OnTapSameTabListener listener) {
        onTapSameTabListener = listener;
    }

    /**
     * Turns the tabs' reaction to taps on or off (off while the pages are still loading).
     */
    public void setTabsClickable(boolean clickable) {
        tabsClickable = clickable;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setClickable(clickable);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof ViewTabProvider) {
                tab = ((ViewTabProvider) adapter).getTabView(i);
            } else {
                TextView textTab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                textTab.setText(title);
                tab = textTab;
            }
            addTab(i, tab);
        }
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void addTab(final int position, View tab) {
        if (tab.getParent() instanceof ViewGroup) {
            ((ViewGroup) tab.getParent()).removeView(tab);
        }
        tab.setFocusable(true);
        tab.setClickable(tabsClickable);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tabsClickable || !swipeable || pager == null) {
                    return;
                }
                if (pager.getCurrentItem() == position) {
                    if (onTapSameTabListener != null) {
                        onTapSameTabListener.onTapOnSameTab(position);
                    }
                } else if (swipingEnabled) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Marks the tab of the current page selected and applies the text colour.
     */
    public void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            tab.setEnabled(swipingEnabled || i == currentPosition);
            if (textColor != -1 && tab instanceof TextView) {
                ((TextView) tab).setTextColor(textColor);
            }
        }
    }

    private void scrollToTab(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
