/*
 * Declares the calls a live hall screen must accept to build its category tabs and list from one
 * categories object, update banners, end a refresh, open fragments and report errors.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories;
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner;

import java.util.List;

public interface LiveHallView {
    void addCategoryTabs(final ECLiveCategories ecLiveCategories);

    void onRefreshComplete();

    void initRecyclerView(final ECLiveCategories ecLiveCategories);

    void updateBanner(final List<LiveHallBanner> banners);

    void showFragment(final Fragment fragment);

    void showError(final Throwable throwable);
}
