/*
 * Contract for a component that pairs TabLayout tabs with fragment pages. The prepareFragment
 * methods supply the page count, and the fragment and title for each position. The onTab and
 * onPage methods receive tab selection and page scroll events. Current and default tab, tab
 * visibility, mode and indicator width are controlled through setters.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager;

import androidx.annotation.Px;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TabViewPager {
    @Nullable
    Fragment getCurrentFragment();

    void onTabReselected(@NotNull TabLayout.Tab tab);

    void onTabSelected(@NotNull TabLayout.Tab tab);

    void onTabUnselected(@NotNull TabLayout.Tab tab);

    void notifyTabPagerDataSetChanged();

    int getItemPosition(@NotNull Object item);

    @Nullable
    Fragment getFragment(int position);

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * The page count, fragment and title methods together describe every page by its position.
     */
    int prepareFragmentPageCount();

    @Nullable
    Fragment prepareFragmentPage(int position);

    @Nullable
    CharSequence prepareFragmentPageTitle(int position);

    int getCurrentTab();

    void setCurrentTab(int tab);

    /**
     * The single-argument overload takes no smooth-scroll flag.
     */
    void setCurrentTab(int tab, boolean smoothScroll);

    int getDefaultTab();

    void setDefaultTab(int tab);

    void setTabVisible(boolean visible);

    void setTabMode(int mode);

    void setTabIndicatorFullWidth(boolean fullWidth);
}
