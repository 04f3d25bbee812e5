/*
 * Pages a ViewPager with fragments, keeping live only those the pager has instantiated and saving
 * the state of each one it destroys. The pager calls startUpdate, then instantiateItem and
 * destroyItem for each changed page, setPrimaryItem for the current page, and finishUpdate last.
 * All adds and removes of one update go into a single pending transaction, which finishUpdate
 * commits. The fragments and saved states are kept in two lists indexed by page position and
 * padded with nulls. saveState and restoreState carry both lists across recreation in a Bundle.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager adapter that keeps only the current pages' fragments alive and saves the state of
 * the removed ones. Unlike the platform adapter, the per-position lists of fragments and saved
 * states are open to subclasses, so they can shift them when pages are inserted.
 */
public abstract class ECFragmentStatePagerAdapter extends PagerAdapter {

    /**
     * Owns the page fragments. Every transaction, state save and fragment reference goes through
     * it.
     */
    private final FragmentManager mFragmentManager;
    /**
     * Pending transaction, opened by instantiateItem or destroyItem when first needed.
     * finishUpdate commits it and resets it to null.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * Saved state by page position, written by destroyItem and applied when instantiateItem
     * rebuilds that page. Null where nothing is kept.
     */
    protected final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    /**
     * Live fragment by page position, null where the page is not instantiated. The list only grows
     * or is cleared by restoreState.
     */
    protected final ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The only fragment with its menu and user-visible hint turned on. It is reset to null when
     * that fragment is destroyed.
     */
    private Fragment mCurrentPrimaryItem = null;

    public ECFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Returns the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added into the container by its id, so a container without one cannot host
        // pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fragment that is still alive for this position is reused as it is.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // setInitialSavedState has to run before the fragment is added to a manager, which is why
        // it comes before the add on the transaction.
        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState fss = mSavedState.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls so that set(position) is in range. For example, size 1 and position 3
        // adds three nulls, giving size 4.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // New pages start with menu and hint off. setPrimaryItem turns them on for the current
        // page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        // Only queued here; the fragment is attached when finishUpdate commits.
        mCurTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // The state of a removed page is kept, so the page comes back as it was left.
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // saveFragmentInstanceState needs a fragment that is in the manager. A fragment still only
        // queued in an uncommitted transaction gets null instead.
        mSavedState.set(position, fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (mFragments.size() > position) {
            mFragments.set(position, null);
        }

        mCurTransaction.remove(fragment);
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Nothing changes when the same page is set again. Otherwise the previous page is turned
        // off before the new one is turned on.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Applies synchronously, so the page fragments have their views before the pager
            // matches them. It does not throw if the host state is already saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager matches each page view to its fragment by identity.
        return ((Fragment) object).getView() == view;
    }

    /**
     * The bundle holds the saved states under "states" and each live fragment under "f" plus its
     * position.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The states array is stored only when it is non-empty. When there is nothing at all to
        // save, null is returned.
        if (mSavedState.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
            mSavedState.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Stores a reference under "f" plus the position, such as "f2" for page 2, which
                // restoreState parses back into an index.
                mFragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // Needed so the SavedState parcelables in the array can be read back.
        bundle.setClassLoader(loader);
        Parcelable[] fss = bundle.getParcelableArray("states");
        mSavedState.clear();
        mFragments.clear();
        if (fss != null) {
            for (Parcelable p : fss) {
                mSavedState.add((Fragment.SavedState) p);
            }
        }
        for (String key : bundle.keySet()) {
            // Only fragment entries start with "f"; "states" does not. For example, "f12" parses
            // to index 12, and the list is padded up to it.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = mFragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (mFragments.size() <= index) {
                        mFragments.add(null);
                    }
                    // Restored fragments start with the menu off until setPrimaryItem picks the
                    // current one.
                    f.setMenuVisibility(false);
                    mFragments.set(index, f);
                }
            }
        }
    }
}
