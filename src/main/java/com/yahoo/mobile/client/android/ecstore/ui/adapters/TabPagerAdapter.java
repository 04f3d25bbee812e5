/*
 * Pages through a list of fragment tabs with titles and gives each tab a stable item id that does
 * not depend on its position. addTab and insertTab keep the fragment, title and id lists in
 * parallel. The ids form the tags that findItemByPosition uses to find fragments that are already
 * attached.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    protected final FragmentManager mFragmentMgr;
    protected final List<ECFragment> mFragmentList = new ArrayList<>();
    protected final List<CharSequence> mTabTitles = new ArrayList<>();
    /**
     * Runs parallel to mFragmentList and mTabTitles; each id is unique because mNextItemId only
     * grows.
     */
    private final List<Long> mItemIds = new ArrayList<>();
    private long mNextItemId;

    public TabPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        mFragmentMgr = supportFragmentManager;
    }

    public void addTab(ECFragment fragment, CharSequence title) {
        mFragmentList.add(fragment);
        mTabTitles.add(title);
        // Example: three addTab calls give ids 0, 1 and 2.
        mItemIds.add(mNextItemId++);
    }

    public Fragment findItemByPosition(ViewPager viewPager, int position) {
        // Looks up a fragment by the tag FragmentPagerAdapter gives it, built from the pager id
        // and the item id at the position.
        return mFragmentMgr.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + getItemId(position));
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returning the stored id rather than the position keeps a tab's fragment tag unchanged
        // when tabs are inserted before it.
        return mItemIds.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment that is no longer in the list reports POSITION_NONE; any other reports its
        // current index.
        int index = mFragmentList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the titles list get an empty title.
        return mTabTitles != null && position < mTabTitles.size() ?
                mTabTitles.get(position) : "";
    }

    /**
     * Inserting shifts later positions, and fragments already attached keep their item ids.
     */
    public void insertTab(int position, ECFragment fragment, CharSequence title) {
        // Example: inserting at 0 into tabs with ids 0 and 1 gives ids 2, 0, 1.
        mFragmentList.add(position, fragment);
        mTabTitles.add(position, title);
        mItemIds.add(position, mNextItemId++);
    }
}
