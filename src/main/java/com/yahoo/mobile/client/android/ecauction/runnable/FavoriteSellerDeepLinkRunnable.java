/*
 * Opens the favorite sellers list on the account tab. It loads no data and builds no fragment; it
 * only asks the account tab's current fragment to show its favorites.
 */
package com.yahoo.mobile.client.android.ecauction.runnable;

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAccountFragment;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode;
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationControllerKt;

public class FavoriteSellerDeepLinkRunnable extends AbsDeepLinkRunnable {

    public FavoriteSellerDeepLinkRunnable(final ECAuctionActivity activity, final boolean redirect) {
        super(activity, redirect, "tab_myaccount", false);
    }

    public final void showFragment() {
        // show the favorite sellers in the account tab
        ECMyAccountFragment myAccountFragment = (ECMyAccountFragment) NavigationControllerKt.findNavigationController(getActivity()).getCurrentTabFragment();
        myAccountFragment.showFavoriteSellers();
    }

    public final void prepareRedirect() {
    }

    public final boolean keepsBackStack() {
        return true;
    }

    public final boolean requiresLogin() {
        // Favorite sellers open without requiring login here.
        return false;
    }

    public final void clearReferences() {
    }

    /**
     * Leaves the listener uncalled, as nothing needs loading.
     */
    public final void fetchData(final FetchDataResultListener listener) {
    }

    // Older-version steps run in the current deep-link order: data first, then the fragments
    // before and after the splash animation.

    @Override
    public final boolean isRequiredLogin() {
        return requiresLogin();
    }

    @Override
    public final boolean isRequired2LC() {
        return false;
    }

    @Override
    public final void getPreRequiredDataInBackground(FetchDataResultListener listener) {
        fetchData(listener);
    }

    @Override
    public final void pushFragmentsBeforeAnimation(FragmentPushMode specifiedPushMode) {
        showFragment();
    }

    @Override
    public final void pushFragmentAfterAnimation() {
        prepareRedirect();
    }

    @Override
    public final void cleanVariable() {
        clearReferences();
    }
}
