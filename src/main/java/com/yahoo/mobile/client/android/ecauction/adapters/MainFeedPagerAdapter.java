package com.yahoo.mobile.client.android.ecauction.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.collection.SparseArrayCompat;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.fragments.ECMainFeedContentFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMainFeedContentFragment$StreamTabEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Adapter for ViewPager in the main feed streams.
 *
 */
public class MainFeedPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * stream tab pager adapter listener
     */
    private ECMainFeedContentFragment$StreamTabEventListener streamTabListener = null;

    /**
     * Tab Titles
     */
    private ArrayList<String> tabTitles = null;

    /**
     * weak reference to fragments
     */
    private SparseArrayCompat<WeakReference<Fragment>> fragmentRefs = null;

    /**
     * Constructor
     * @param fm          fragment manager
     * @param listener    stream tab pager adapter listener
     * @param tabTitles   tab titles
     */
    public MainFeedPagerAdapter(FragmentManager fm,
                                   ECMainFeedContentFragment$StreamTabEventListener listener,
                                    ArrayList<String> tabTitles) {
        super(fm);
        this.streamTabListener = listener;
        this.tabTitles = tabTitles;
        this.fragmentRefs = new SparseArrayCompat<WeakReference<Fragment>>();
    }


    @Override
    public final int getCount() {
        return tabTitles.size();
    }

    /**
     * Title of the tab at the given position
     * @param position tab position
     * @return tab title
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        ECMainFeedContentFragment contentFragment =
                ECMainFeedContentFragment.newInstance(
                        position,
                        tabTitles.get(position),
                        (position == 0));

        contentFragment.setStreamTabEventListener(streamTabListener);

        this.fragmentRefs.put(position, new WeakReference<Fragment>(contentFragment));

        return contentFragment;
    }

    /**
     * Remove fragment reference from fragmentRefs
     * @param container view group
     * @param position tab position
     * @param object fragment object
     */
    @Override
    public final void destroyItem(ViewGroup container,
                                   int position,
                                   Object object) {
        if (object instanceof ECMainFeedContentFragment) {
            ((ECMainFeedContentFragment) object).setStreamTabEventListener(null);
        }
        this.fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Retrieve Existing Fragment at Position
     * @param position position
     * @return existing fragment
     */
    public final Fragment getExistingFragment(int position) {
        return (fragmentRefs.get(position) != null)?
                fragmentRefs.get(position).get(): null;
    }

}
