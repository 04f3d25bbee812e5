/*
 * Pages fragments that a PagerFactory creates on demand. The constructor registers an observer
 * with the factory. That observer either reruns notifyDataSetChanged or opens an empty slot at an
 * inserted index in the inherited mSavedState and mFragments lists, so later pages shift one place
 * right. getItem reuses a fragment already held at a position and otherwise asks the factory for a
 * new one.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose fragments are created by a {@link PagerFactory}.
 * This adapter does not save fragment states.
 */
public class EndlessTabPagerAdapter extends ECFragmentStatePagerAdapter {

    public static interface TabDataSetChangedObserver {
        public void onDataChanged();
        public void onDataInserted(final int idx);
    }

    /**
     * Data source for the pager. Notifications go to each registered observer in registration
     * order.
     */
    public static abstract class PagerFactory {
        /**
         * Holds each adapter built with this factory until that adapter's observer is removed.
         */
        private final List<TabDataSetChangedObserver> mObservers = new ArrayList<>();

        public void addDataSetChangedObserver(TabDataSetChangedObserver observer) {
            mObservers.add(observer);
        }

        public void notifyDataInserted(final int idx) {
            for (TabDataSetChangedObserver observer : mObservers) {
                observer.onDataInserted(idx);
            }
        }

        public void notifyDataSetChanged() {
            for (TabDataSetChangedObserver observer : mObservers) {
                observer.onDataChanged();
            }
        }

        public void removeAllDataSetChangedObservers() {
            mObservers.clear();
        }

        public void removeDataSetChangedObserver(TabDataSetChangedObserver observer) {
            mObservers.remove(observer);
        }

        public abstract Fragment createFragment(int pos);

        public abstract int getFragmentCount();
    }

    private final TabDataSetChangedObserver mTabDataSetChangedObserver = new TabDataSetChangedObserver() {

        @Override
        public void onDataChanged() {
            EndlessTabPagerAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onDataInserted(int idx) {
            // Pads with nulls until idx is a valid index, then inserts one more null. For example,
            // size 2 and idx 4: padding gives size 5, and the insert gives size 6. With size 5 and
            // idx 2, there is no padding and entries from 2 shift up.
            while (mSavedState.size() <= idx) {
                mSavedState.add(null);
            }
            mSavedState.add(idx, null);

            while (mFragments.size() <= idx) {
                mFragments.add(null);
            }
            mFragments.add(idx, null);
        }
    };

    private PagerFactory mPagerFactory;

    public EndlessTabPagerAdapter(FragmentManager fm, PagerFactory factory) {
        super(fm);
        if (factory == null) {
            // The factory supplies both the count and the fragments, so the adapter cannot run
            // without one.
            throw new IllegalStateException("factory cannot be null");
        }
        mPagerFactory = factory;
        mPagerFactory.addDataSetChangedObserver(mTabDataSetChangedObserver);
    }

    @Override
    public int getCount() {
        return mPagerFactory.getFragmentCount();
    }

    @Override
    public Fragment getItem(int position) {
        // The bounds check comes first, because positions beyond the list have never been filled.
        if ((position < mFragments.size()) && mFragments.get(position) != null) {
            return mFragments.get(position);
        }
        return mPagerFactory.createFragment(position);
    }

    /**
     * Drops the saved fragment states from the state bundle.
     * @return the state bundle of {@link ECFragmentStatePagerAdapter} without fragment states.
     */
    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if(bundle != null) {
            // Keeps the rest of the parent bundle but nulls the "states" entry. The cast assumes
            // the parent returns a Bundle or null.
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }
}
