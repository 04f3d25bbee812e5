package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class ECMainFeedContentFragment$11 implements Action1 {
    ECMainFeedContentFragment$11(ECMainFeedContentFragment fragment) {
    }

    @Override
    public void call(Object aLong) {
    }
}
