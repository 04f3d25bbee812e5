package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo;

import rx.functions.Action1;

class ECMainFeedContentFragment$2 implements Action1 {
    private ECMainFeedContentFragment fragment;

    ECMainFeedContentFragment$2(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object themePromo) {
        // Runs on the main-thread scheduler, so the view can be updated directly.
        fragment.mThemePromo = (ECThemePromo) themePromo;
        fragment.setThemePromo();
    }
}
