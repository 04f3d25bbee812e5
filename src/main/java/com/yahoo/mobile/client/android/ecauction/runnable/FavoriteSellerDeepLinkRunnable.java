package com.yahoo.mobile.client.android.ecauction.runnable;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAccountFragment;

/**
 * Has no data to load. It switches to the account tab and opens its favorite-seller list.
 */
public class FavoriteSellerDeepLinkRunnable extends AbsDeepLinkRunnable {

    public FavoriteSellerDeepLinkRunnable(final ECAuctionActivity activity, final boolean redirect) {
        super(activity, redirect, "tab_myaccount", false);
    }

    @Override
    public final void showFragment() {
        // show the favorite sellers in the account tab
        ECMyAccountFragment myAccountFragment = (ECMyAccountFragment) activity.currentTabFragment;
        myAccountFragment.showFavoriteSellers();
    }

    @Override
    public final void prepareRedirect() {
    }

    @Override
    public final boolean keepsBackStack() {
        return true;
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void clearReferences() {
    }

    @Override
    public final void fetchData(final FetchDataResultListener listener) {
    }
}
