/*
 * Contract the tab's owner fulfils for the stream fragment and its adapters: it supplies per-tab
 * items and loading state, loads more on request, and is told about tab selection, item clicks,
 * CMS load, view clicks and select changes.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecauction.ui.ECAnimScaleBounceButton.OnSelectChangeListener;

public interface ECMainFeedContentFragment$StreamTabEventListener extends View.OnClickListener, OnSelectChangeListener {
    boolean isTabLoading(int tabIndex);

    void setTabLoading(int tabIndex, boolean isLoading);

    void onItemClicked(int tabIndex, int childIndex);

    int getItemCount(int tabIndex);

    ECMainFeedFragment$StreamItem getStreamItem(int tabIndex, int childIndex);

    void loadMoreItems(int mTabIndex);
    void onTabSelected(int tabIndex);
    
    void onCmsLoaded();
}
