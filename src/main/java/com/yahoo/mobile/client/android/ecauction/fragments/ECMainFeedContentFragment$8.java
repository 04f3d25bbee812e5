package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class ECMainFeedContentFragment$8 implements Action1 {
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
