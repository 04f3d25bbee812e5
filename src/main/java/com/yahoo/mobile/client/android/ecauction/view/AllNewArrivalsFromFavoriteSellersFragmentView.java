/*
 * Declares the calls a screen of new arrivals from favorite sellers must accept: adding or
 * replacing hit lists, the empty-result view, like state, seller logos, the end of a refresh and
 * navigation. It holds no state and fixes no call order.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public interface AllNewArrivalsFromFavoriteSellersFragmentView {

    void appendNewArrivalsFromFavoriteSellers(ArrayList<ECHit> newArrivalsFromFavoriteSellersProducts);
    void updateNewArrivalsFromFavoriteSellers(ArrayList<ECHit> newArrivalsFromFavoriteSellersProducts);
    void displayNoResultView(boolean visible);
    void showFragment(final ECBaseFragment fragment);
    /**
     * The hit must not be null; the flag carries its new like state.
     */
    void updateLikeStatusByHit(@NonNull ECHit paramHit, boolean isLiked);
    void onSellerLogosUpdated(final ConcurrentHashMap<String, String> sellerLogosMap);
    void onRefreshComplete();
    void showFavoriteSellersFragment();
}
