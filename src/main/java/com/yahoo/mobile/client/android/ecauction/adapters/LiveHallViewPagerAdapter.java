/*
 * Builds the live hall tabs: a fixed first tab followed by one tab per category. Each tab is
 * backed by an AucPopularLivesFragment created with a category id (0 for the first tab) and the
 * tab name. Positions after 0 are shifted by STATIC_TAB to index the category list. Created
 * fragments are kept in refreshableFragments by position. instantiateItem adds them and
 * destroyItem removes them, so callers can reach live pages to refresh them.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.fragments.AucPopularLivesFragment;
import com.yahoo.mobile.client.android.ecauction.listener.SingleRefreshable;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory;

import java.util.ArrayList;
import java.util.List;

public class LiveHallViewPagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private final List<ECLiveCategory> mCategories = new ArrayList<>();

    /**
     * Number of tabs before the categories; with one static tab, position 3 maps to mCategories
     * index 2.
     */
    private static final int STATIC_TAB = 1;

    public LiveHallViewPagerAdapter(FragmentManager fm, Context context) {
        // With this behavior, only the selected tab's fragment is resumed and the others stay
        // started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    private ECLiveCategory getLiveHallCategoryByPosition(int position) {
        return mCategories.get(position - STATIC_TAB);
    }

    private String getTabName(int position) {
        if (position == 0) {
            // Latest tab
            return mContext.getString(R.string.auc_live_hall_tab_latest);
        }
        ECLiveCategory category = getLiveHallCategoryByPosition(position);
        return category != null ? category.getName() : "";
    }

    /**
     * Categories are taken only once: later calls return while the list is non-empty. Null entries
     * and id 0 are skipped, since 0 is the id given to the first tab.
     */
    public void addCategoryTabs(@NonNull List<ECLiveCategory> categories) {
        if (!ArrayUtils.isEmpty(mCategories)) {
            // Categories only add once
            return;
        }
        for (ECLiveCategory category : categories) {
            if (category == null || category.getId() == 0) {
                continue;
            }
            mCategories.add(category);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof AucPopularLivesFragment) {
            // Removes the entry by position so the map holds only fragments that are still
            // attached.
            refreshableFragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mCategories.size() + STATIC_TAB;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Latest tab at position 0 has no category
        if (position == 0) {
            return AucPopularLivesFragment.Companion.newInstance(0, getTabName(position));
        }
        ECLiveCategory category = getLiveHallCategoryByPosition(position);
        return AucPopularLivesFragment.Companion.newInstance((category != null ? category.getId() : 0), getTabName(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return getTabName(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast holds because getItem only creates AucPopularLivesFragment; the fragment is
        // recorded before being returned to the pager.
        refreshableFragments.put(position, (AucPopularLivesFragment) super.instantiateItem(container, position));
        return refreshableFragments.get(position);
    }

    /**
     * Refreshable pages keyed by adapter position, kept current by instantiateItem and
     * destroyItem.
     */
    public final SparseArrayCompat<SingleRefreshable> refreshableFragments = new SparseArrayCompat<>();
}
