package com.yahoo.mobile.client.android.ecauction.fragments;

import f.c.b_2;

class ECMainFeedContentFragment$8 implements b_2 {
    private ECMainFeedContentFragment fragment;

    ECMainFeedContentFragment$8(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object aVoid) {
        // Pauses rotation shortly after a touch.
        fragment.mCmsShouldDoAnimation.onNext(false);
    }
}
