/*
 * Success handler of the theme promo fetch, run on the main thread: it stores the promo on the
 * fragment, then calls setThemePromo to show it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;

import rx.functions.Action1;

class ShowThemePromoAction implements Action1 {
    private ECMainFeedContentFragment fragment;

    ShowThemePromoAction(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object themePromo) {
        fragment.mThemePromo = (ECThemePromo) themePromo;
        fragment.setThemePromo();
    }
}
