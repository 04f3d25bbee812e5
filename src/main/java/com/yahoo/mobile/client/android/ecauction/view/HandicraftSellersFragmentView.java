/*
 * Callbacks a seller-list screen implements: callers confirm unliking a booth through a row's
 * ViewHolder, ask the user to log in, stop loading, show an empty-result view, replace the
 * displayed design sellers, or push a fragment.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECHandicraftSellersFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECDesignSeller;

import java.util.List;

public interface HandicraftSellersFragmentView {
    void showUnlikeBoothConfirmDialog(ECHandicraftSellersFragment.ViewHolder holder);

    void askUserLogin();

    void stopLoading();

    void displayNoResultView();

    void updateDesignSellerList(List<ECDesignSeller> data);

    void showFragment(ECBaseFragment fragment);
}
