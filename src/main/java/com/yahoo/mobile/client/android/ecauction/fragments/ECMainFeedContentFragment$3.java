package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class ECMainFeedContentFragment$3 implements Action1 {
    ECMainFeedContentFragment$3(ECMainFeedContentFragment fragment) {
    }

    @Override
    public void call(Object throwable) {
        // we don't care fetch promo fall
    }
}
