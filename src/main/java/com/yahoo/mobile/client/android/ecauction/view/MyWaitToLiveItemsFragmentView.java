/*
 * Declares the calls a screen of items waiting to go live must accept for showing the list,
 * removals, the empty hint, the loader, the end of a refresh and navigation.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;

import java.util.List;

public interface MyWaitToLiveItemsFragmentView {
    void updateWaitToLiveItems(final List<ECProductDetail> waitToLiveItems);

    /**
     * Takes the position of the removed item as an int.
     */
    void onDeleteSelectedItemSuccessful(final int indexOfItemToDelete);
    void onDeleteAllItemsSuccessful();
    void showFragment(ECBaseFragment fragment);
    void showEmptyContentHint();
    void hideEmptyContentHint();
    void enableLoader(boolean isEnabled);
    void onRefreshComplete();
}
