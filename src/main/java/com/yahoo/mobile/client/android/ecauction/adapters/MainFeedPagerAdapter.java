package com.yahoo.mobile.client.android.ecauction.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.y;
import android.support.v4.f.o;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecauction.fragments.ECMainFeedContentFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMainFeedContentFragment$StreamTabEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Adapter for ViewPager in the main feed streams.
 *
 */
public class MainFeedPagerAdapter extends y {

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
    private o<WeakReference<Fragment>> fragmentRefs = null;

    /**
     * Constructor
     * @param fm          fragment manager
     * @param listener    stream tab pager adapter listener
     * @param tabTitles   tab titles
     */
    public MainFeedPagerAdapter(s fm,
                                   ECMainFeedContentFragment$StreamTabEventListener listener,
                                    ArrayList<String> tabTitles) {
        super(fm);
        this.streamTabListener = listener;
        this.tabTitles = tabTitles;
        this.fragmentRefs = new o<WeakReference<Fragment>>();
    }


    @Override
    public final int b() {
        return tabTitles.size();
    }

    /**
     * Title of the tab at the given position
     * @param position tab position
     * @return tab title
     */
    @Override
    public final CharSequence c(int position) {
        return tabTitles.get(position);
    }

    @Override
    public final Fragment a(int position) {
        ECMainFeedContentFragment contentFragment =
                ECMainFeedContentFragment.newInstance(
                        position,
                        tabTitles.get(position),
                        (position == 0));

        contentFragment.setStreamTabEventListener(streamTabListener);

        this.fragmentRefs.a(position, new WeakReference<Fragment>(contentFragment));

        return contentFragment;
    }

    /**
     * Remove fragment reference from fragmentRefs
     * @param container view group
     * @param position tab position
     * @param object fragment object
     */
    @Override
    public final void a(ViewGroup container,
                                   int position,
                                   Object object) {
        ((ECMainFeedContentFragment)(getExistingFragment(position))).setStreamTabEventListener(null);
        this.fragmentRefs.c(position);
        super.a(container, position, object);
    }

    /**
     * Retrieve Existing Fragment at Position
     * @param position position
     * @return existing fragment
     */
    public final Fragment getExistingFragment(int position) {
        return (fragmentRefs.a(position) != null)?
                fragmentRefs.a(position).get(): null;
    }

}
